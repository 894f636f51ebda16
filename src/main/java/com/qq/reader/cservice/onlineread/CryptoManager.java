/*
 * Lazily built singleton that loads a key map and uses it to encrypt strings. aesEncrypt reads the
 * "dkey" and "iv" entries and returns CryptoUtils output. rsaEncrypt encodes the text as UTF-8,
 * encrypts it with the RsaKeys public key and Base64-encodes the result. Both methods return null
 * instead of throwing when the input is empty or encryption fails.
 */
package com.qq.reader.cservice.onlineread;

import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.core.utils.crypto.Base64Utils;
import com.qq.reader.core.utils.crypto.ByteArrayUtils;
import com.qq.reader.core.utils.crypto.CryptoUtils;
import com.qq.reader.core.utils.crypto.RsaCipher;
import com.qq.reader.core.utils.crypto.RsaKeys;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CryptoManager {

    public static final String TAG = CryptoManager.class.getSimpleName();

    private volatile static CryptoManager instance;

    private HashMap<String, byte[]> keyMap;

    private CryptoManager() {
        loadKeys();
    }

    /**
     * Double-checked locking: the volatile field makes a thread that sees a non-null instance also
     * see its finished construction, including the loaded key map.
     */
    public static CryptoManager getInstance() {
        if (instance == null) {
            synchronized (CryptoManager.class) {
                if (instance == null) {
                    instance = new CryptoManager();
                }
            }
        }
        return instance;
    }

    /**
     * After release, getInstance builds a fresh instance with reloaded keys, while the old
     * instance's map is null, so its getDkey and getIv calls throw NullPointerException.
     */
    public void release() {
        instance = null;
        keyMap = null;
    }

    public void loadKeys() {
        this.keyMap = new HashMap<>();
        keyMap = CryptoUtils.loadKeyMap();
    }

    public byte[] getDkey() {
        return keyMap.get("dkey");
    }

    public byte[] getIv() {
        return keyMap.get("iv");
    }

    public String aesEncrypt(String data) {
        String eData = null;
        if (!android.text.TextUtils.isEmpty(data)) {
            byte[] dkey = getDkey();
            byte[] iv = getIv();
            // A missing or empty key or IV returns null without attempting encryption.
            if (ByteArrayUtils.isEmpty(dkey) || ByteArrayUtils.isEmpty(iv)) {
                return eData;
            }
            try {
                eData = CryptoUtils.aesEncrypt(data, dkey, iv);
                Log.d(TAG, "AES eData = " + eData);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "AES Exception = " + e.toString());
            }
        }
        return eData;
    }

    public String rsaEncrypt(String data) {
        if (android.text.TextUtils.isEmpty(data)) {
            return null;
        }
        // If UTF-8 encoding fails, the empty array is encrypted instead.
        byte[] originalData = new byte[0];
        try {
            originalData = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String eData = null;
        try {
            eData = Base64Utils.encode(
            RsaCipher.encrypt(originalData, getRsaPublicKey()));
            Log.d(CryptoUtils.TAG, "RSA 加密后的数据为=====" + eData);
        } catch (Exception e) {
            Log.d(CryptoUtils.TAG, "encrypt e = " + e.toString());
            e.printStackTrace();
        }
        return eData;
    }

    private String getRsaPublicKey() {
        return RsaKeys.publicKey;
    }

}
