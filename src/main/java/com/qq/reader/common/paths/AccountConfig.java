/*
 * Keeps two identifiers for the account layer, a numeric user id and a text tid, each read once
 * from its file and cached in a static field. Each getter checks its cache and falls back to a
 * private reader. The tid reader creates and saves a new tid when none can be read. A file that
 * fails to read is deleted, so the next lookup starts fresh. File locations come from
 * StoragePaths, and one setting is read through the inherited preference helper.
 */
package com.qq.reader.common.paths;

import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.DeviceUtils;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.PrefsHelper;
import com.qq.reader.core.utils.hash.HashUtil;
import com.tencent.mars.xlog.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class AccountConfig extends PrefsHelper {
    /**
     * Zero means not loaded, but a missing or unreadable file also yields 0, so every call
     * re-reads the file until a nonzero id is stored.
     */
    private static long cachedUserId = 0;
    public static String cachedTid = "";
    public static String createTidErrorText = "androidCreateTidError";

    public static long getUserId() {
        if (cachedUserId == 0) {
            cachedUserId = readUserIdFromFile();
        }
        return cachedUserId;
    }

    /**
     * Clears only the cache, so the next getUserId reads the file again; call it after the account
     * file changes.
     */
    public static void resetUserId() {
        cachedUserId = 0L;
    }

    private static long readUserIdFromFile() {
        long userId = 0;
        File file = FileUtils.createFile(StoragePaths.accountDb);
        if (file != null) {
            DataInputStream dataInputStream = null;
            try {
                // An empty file skips the read and returns 0; a file shorter than the 8 bytes
                // readLong needs throws and is deleted below.
                if (file.exists() && file.length() > 0) {
                    dataInputStream = new DataInputStream(new FileInputStream(file));
                    userId = dataInputStream.readLong();
                }
            } catch (final Exception e) {
                Log.printErrStackTrace("AccountConfig", e, null, null);
                android.util.Log.e("getUserID e:", e.toString());
                // A corrupt account file is discarded
                if (file != null) {
                    file.delete();
                }
            } finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (final IOException e) {
                        Log.printErrStackTrace("AccountConfig", e, null, null);
                        android.util.Log.e("getUserID finally e:", e.toString());
                    }
                }
            }
        }
        return userId;
    }

    public static String getUserTid() {
        if (cachedTid == null || cachedTid.length() == 0) {
            cachedTid = readTidFromFile();
        }
        return cachedTid;
    }

    /**
     * Static synchronized, so concurrent first lookups queue on the class lock and a later caller
     * reads the file an earlier one wrote instead of making its own tid.
     */
    private synchronized static String readTidFromFile() {
        String str = null;
        File file = FileUtils.createFile(StoragePaths.tidDb);
        if (file != null) {
            DataInputStream dataInputStream = null;
            try {
                if (file.exists() && file.length() > 0) {
                    dataInputStream = new DataInputStream(new FileInputStream(file));
                    // readUTF expects the two-byte length prefix that writeUTF in createAndSaveTid
                    // writes.
                    str = dataInputStream.readUTF();
                }
            } catch (final Exception e) {
                Log.printErrStackTrace("AccountConfig", e, null, null);
                android.util.Log.e("getUserTid e:", e.toString());
                if (file != null) {
                    file.delete();
                }
                str = null;
            } finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (final IOException e) {
                        Log.printErrStackTrace("AccountConfig", e, null, null);
                        android.util.Log.e("getUserTid f e:", e.toString());
                    }
                }
            }
        }
        // No stored tid: create a new one and persist it
        return str == null ? createAndSaveTid() : str;
    }

    private static String createAndSaveTid() {
        String str;
        String result;
        // The hash of the joined device identifiers is the same for each call on one device; the
        // timestamp appended below is what makes each created tid differ.
        final String stringBuffer = new StringBuffer().append(DeviceUtils.getIMEI()).append(DeviceUtils.getSerialNo()).toString();
        try {
            str = HashUtil.toHashString(stringBuffer.getBytes("UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            Log.printErrStackTrace("AccountConfig", e, null, null);
            // Every Java platform must support UTF-8, so this default-charset fallback only
            // satisfies the checked exception.
            str = HashUtil.toHashString(stringBuffer.getBytes());
        }
        // For example, a hash of ab12 at time 12345 gives ab1212345.
        final String str22 = str + System.currentTimeMillis();
        final File file = FileUtils.createFile(StoragePaths.tidDb);
        DataOutputStream dataOutputStream = null;
        try {
            dataOutputStream = new DataOutputStream(new FileOutputStream(file));
            dataOutputStream.writeUTF(str22.trim());
            dataOutputStream.flush();
            result = str22.trim();
        } catch (final Exception e) {
            Log.printErrStackTrace("AccountConfig", e, null, null);
            android.util.Log.e("saveLocalUserTid E:", e.toString());
            if (file != null) {
                file.delete();
            }
            // Falls back to the error prefix plus the bare hash, with no timestamp. The value is
            // cached for this process, but the file was deleted, so a later process creates a tid
            // again.
            result = createTidErrorText + str.trim();
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (final IOException e) {
                    Log.printErrStackTrace("AccountConfig", e, null, null);
                }
            }
        }
        return result;
    }

    /**
     * Reads the stored value in the SETTING group and returns it through
     * CommonUtility.decryptString, so the stored string must be in the form that method decodes.
     */
    public static String getServerMixQqNum() {
        return CommonUtility.decryptString(getString("SETTING", "SERVER_MIX_QQ_NUM_NEW", ""));
    }
}
