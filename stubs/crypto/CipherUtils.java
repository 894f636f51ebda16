// Stand-in for the vendor login SDK's signature cipher (crypto.CipherUtils): AES-CBC with a placeholder key.
package crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {

    private static final byte[] KEY = "LOGIN_KEY_16BYTE".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "LOGIN_IV_16BYTES".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns an empty array when the text is null or the cipher fails.
     */
    public static byte[] encrypt(String content) {
        if (content == null) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
