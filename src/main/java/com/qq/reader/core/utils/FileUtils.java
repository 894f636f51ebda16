/*
 * Collects static file helpers: size formatting, creating and deleting files and directories,
 * reading and writing text, bytes and serialized objects, copying files and app assets, and
 * unpacking zip, tar and gzip data, some of it passed through CryptoUtil. Many methods catch their
 * own exceptions, log them through xlog and return null, false or an empty string, while the
 * archive and decompress helpers throw instead. ensureDir and makeDirs run mkdirs under the
 * FileUtils class monitor, and readFileBytes serializes reads of one path through getLock, whose
 * per-path locks live in a weak map guarded by LOCK. The archive extractors share isSafeEntryName
 * and isSizeAllowed to cap entry sizes and totals and to skip entries with ".." segments.
 */
package com.qq.reader.core.utils;

import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.crypto.CryptoUtil;
import com.tencent.mars.xlog.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class FileUtils {
    /**
     * Byte counts for one megabyte and one kilobyte as doubles; formatSize divides by them, and
     * since they are public and not final, any change alters every later formatSize result.
     */
    public static double MB_SIZE = 1048576.0d;
    public static double KB_SIZE = 1024.0d;
    /**
     * Empty array used only as the monitor that guards every read and write of lockMap in getLock.
     */
    private static final byte[] LOCK = new byte[0];
    /**
     * Maps each path string to a WeakReference of that same string; WeakHashMap holds keys weakly
     * and compares them with equals, so an entry survives only while some caller still holds the
     * string returned by getLock.
     */
    private static final Map<String, Object> lockMap = new WeakHashMap<>();

    /**
     * Picks megabytes at or above 1048576 bytes, otherwise kilobytes, with two decimals: 1572864
     * gives "1.50M", 512 gives "0.50K" and 0 gives "0.00K".
     */
    public static String formatSize(long length) {
        double size;
        String unit;
        if (((double) length) >= MB_SIZE) {
            size = ((double) length) / MB_SIZE;
            unit = "M";
        } else {
            size = ((double) length) / KB_SIZE;
            unit = "K";
        }
        StringBuilder sb = new StringBuilder();
        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        sb.append(String.format("%.2f", new Object[]{Double.valueOf(size)}));
        sb.append(unit);
        return sb.toString();
    }

    /**
     * Returns true when the path already exists, without checking that it is a directory; returns
     * false for null or when mkdirs fails.
     */
    public static boolean ensureDir(File dir) {
        boolean result = true;
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            // Same monitor as makeDirs, so two threads never run these mkdirs calls at the same
            // time.
            synchronized (FileUtils.class) {
                result = dir.mkdirs();
            }
        }
        return result;
    }

    /**
     * Unlike ensureDir, calls mkdirs even if the directory exists, in which case mkdirs returns
     * false; a null dir throws NullPointerException.
     */
    public static boolean makeDirs(File dir) {
        boolean mkdirs;
        synchronized (FileUtils.class) {
            mkdirs = dir.mkdirs();
        }
        return mkdirs;
    }

    /**
     * Creates missing parent directories and an empty file; returns the File even when the parent
     * could not be made and nothing was created, and null only when createNewFile throws.
     */
    public static File createFile(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                if (ensureDir(file.getParentFile())) {
                    file.createNewFile();
                }
            }
        } catch (IOException tr) {
            Log.printErrStackTrace("FileUtils", (Throwable) tr, null, null);
            Log.e("Utility getAccessFile", tr.toString());
            return null;
        }
        return file;
    }

    /**
     * Returns null rather than a File when nothing exists at the path.
     */
    public static File getExistingFile(String filePath) {
        File file = new File(filePath);
        return !file.exists() ? null : file;
    }

    /**
     * True only for a non-empty path that exists and that canWrite allows; any exception from the
     * checks is logged and yields false.
     */
    public static boolean isFileWritable(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File existingFile = new File(filePath);
            if (!existingFile.exists() || !existingFile.canWrite()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Exception e2 = e;
            Log.printErrStackTrace("FileUtils", e2, null, null);
            Log.e("FileUtil.isFileCanWrite", e2.getMessage());
            return false;
        }
    }

    /**
     * Tries delete up to 10 times, sleeping 200 ms after each failed try, so a file that never
     * goes away costs about 2 s before false is returned; a missing file counts as already
     * deleted.
     */
    public static boolean forceDeleteFile(File file) {
        boolean hasDelete = false;
        if (!file.exists()) {
            return true;
        }
        int count = 0;
        while (!hasDelete) {
            // count2 is the number of the attempt about to be made; count reaches 10 only after
            // ten failed deletes, which ends the loop on the next pass.
            int count2 = count + 1;
            if (count >= 10) {
                return hasDelete;
            }
            hasDelete = file.delete();
            if (hasDelete) {
                count = count2;
            } else {
                try {
                    Thread.sleep(200);
                    count = count2;
                } catch (InterruptedException e) {
                    InterruptedException e2 = e;
                    Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
                    Log.e("FileUtil.forceDeleteFile", e2.getMessage());
                    count = count2;
                }
            }
        }
        return hasDelete;
    }

    /**
     * Deletes files with forceDeleteFile and directories depth first; returns false for null and
     * true for a missing path, and for a directory the result reports only whether its contents
     * were removed.
     */
    public static boolean deleteRecursively(File f) {
        boolean result = true;
        if (f == null) {
            return false;
        }
        if (!f.exists()) {
            return true;
        }
        if (!f.isDirectory()) {
            return forceDeleteFile(f);
        }
        try {
            // A null listing, for example of an unreadable directory, throws inside the try and
            // ends as false through the catch below.
            File[] listFiles = f.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                // Sleeps 1 ms before each entry, so a large tree takes at least one millisecond
                // per entry to clear.
                Thread.sleep(1);
                if (listFiles[i].isDirectory()) {
                    // A failed subdirectory aborts at once without renaming this directory; a
                    // failed file instead stops the loop but still lets the rename and delete
                    // below run.
                    if (!deleteRecursively(listFiles[i])) {
                        return false;
                    }
                } else if (!forceDeleteFile(listFiles[i])) {
                    result = false;
                    break;
                }
            }
            // rename the directory first so the original path is free right away
            File file = new File(f.getAbsolutePath() + System.currentTimeMillis());
            f.renameTo(file);
            forceDeleteFile(file);
            return result;
        } catch (Exception e) {
            Exception e2 = e;
            Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
            e2.printStackTrace();
        }
        return false;
    }

    /**
     * Thin wrapper over File.renameTo; it does not create target directories or remove an existing
     * target, and reports failure only through false.
     */
    public static boolean renameFile(String resourcePath, String targetPath) {
        return new File(resourcePath).renameTo(new File(targetPath));
    }

    /**
     * True if the file already exists or was created, false when the parent cannot be made or
     * createNewFile fails; a bare relative name has a null parent, which ensureDir rejects, so it
     * yields false.
     */
    public static boolean ensureFile(File file) {
        if (!ensureDir(file.getParentFile())) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        boolean createNewFile = false;
        try {
            createNewFile = file.createNewFile();
        } catch (IOException e) {
            Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
            e.printStackTrace();
        }
        return createNewFile;
    }

    /**
     * Overwrites the file with the Java serialization of object; missing parent directories are
     * not created, and all failures are only logged, so callers cannot tell whether the write
     * happened.
     */
    public static void saveObject(String filePath, Serializable object) {
        ObjectOutputStream oos = null;
        File outfile = new File(filePath);
        if (!outfile.exists()) {
            try {
                outfile.createNewFile();
            } catch (IOException e) {
                Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
                e.printStackTrace();
            }
        }
        try {
            oos = new ObjectOutputStream(new FileOutputStream(filePath));
            oos.writeObject(object);
            oos.flush();
            // The finally block closes the stream again so it is also released when writeObject or
            // flush throws.
            oos.close();
        } catch (FileNotFoundException e4) {
            Log.printErrStackTrace("FileUtils", (Throwable) e4, null, null);
            e4.printStackTrace();
        } catch (IOException e8) {
            Log.printErrStackTrace("FileUtils", (Throwable) e8, null, null);
            e8.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e2) {
                    Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads one serialized object, as written by saveObject; returns null when the file is
     * missing, unreadable, corrupt or names a class that cannot be loaded.
     */
    public static Object loadObject(String filePath) {
        Object object = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            ObjectInputStream ois = new ObjectInputStream(fis);
            object = ois.readObject();
            ois.close();
            Log.e("SignupManager", "now reading disk cache data ok");
        } catch (Exception tr) {
            Log.printErrStackTrace("FileUtils", (Throwable) tr, null, null);
            tr.printStackTrace();
        } finally {
            if (fis != null) {
                // Closing fis here covers the failure paths, where ois may never have been created
                // or closed.
                closeQuietly(fis);
            }
        }
        return object;
    }

    /**
     * Sums file lengths below a directory recursively; a directory's own entry adds nothing, and a
     * missing path yields 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            if (!file.isDirectory()) {
                return file.length();
            }
            File[] children = file.listFiles();
            int length = children.length;
            int i = 0;
            while (i < length) {
                File f = children[i];
                size += getFileSize(f);
                i++;
            }
        }
        return size;
    }

    /**
     * Returns the bytes of regular files actually deleted; directory entries add nothing and an
     * undeletable file is not counted. Nested directories are always removed, while the top one
     * goes only when deleteSelf is true, so false empties a folder but keeps it. Example: a folder
     * holding 100 and 200 byte files, where the second cannot be deleted, returns 100.
     */
    public static long deleteWithSize(File file, boolean deleteSelf) {
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                int length = children.length;
                int i = 0;
                while (i < length) {
                    File f = children[i];
                    size += deleteWithSize(f, true);
                    i++;
                }
                if (deleteSelf) {
                    file.delete();
                }
            } else {
                long fSize = file.length();
                // The length is read before delete because a deleted file reports length 0.
                if (file.delete()) {
                    size = 0 + fSize;
                }
            }
        }
        return size;
    }

    /**
     * Rounds sizes below one kilobyte up to "1KB", keeps 0 as "0KB", shows whole kilobytes up to
     * 1024 KB and megabytes with at most one decimal above that.
     */
    public static String formatFileSize(long fileSize) {
        StringBuilder f = new StringBuilder();
        if (fileSize > 0 && fileSize < 1024) {
            fileSize = 1024;
        }
        // Integer division truncates: 1536 bytes becomes 1 KB, not 2.
        fileSize /= 1024;
        // Exactly 1048576 bytes is 1024 KB and still prints "1024KB"; only larger values switch to
        // megabytes.
        if (fileSize > 1024) {
            // megabyte value in tenths, rounded
            long tenths = (long) ((((double) fileSize) + 51.2d) / 102.4d);
            // Adding 51.2, half of 102.4, rounds to the nearest tenth: 1500 KB gives (1500 + 51.2)
            // / 102.4 = 15.15, truncated to 15 and printed as "1.5MB"; 2048 KB gives 20.5,
            // truncated to 20 and printed as "2MB".
            f.append(tenths / 10);
            // one decimal digit of the megabyte value, rounded
            long j = tenths % 10;
            // A zero tenth digit is dropped, so whole megabytes print without ".0".
            if (j != 0) {
                f.append(".");
                f.append(j);
            }
            f.append("MB");
        } else {
            f.append(fileSize).append("KB");
        }
        return f.toString();
    }

    /**
     * Returns null for a null or missing file and the UTF-8 text otherwise; read errors are logged
     * and give "" instead of the declared IOException.
     */
    public static String readFileText(File fileName) throws IOException {
        if (fileName == null || !fileName.exists()) {
            return null;
        }
        String res = "";
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(fileName.getAbsolutePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
            return res;
        } catch (Exception e) {
            Exception e2 = e;
            Log.printErrStackTrace("FileUtils", e2, null, null);
            e2.printStackTrace();
            return res;
        } finally {
            if (fin != null) {
                closeQuietly(fin);
            }
        }
    }

    /**
     * Inverse of serializeToBase64: Base64-decodes s and reads one serialized object from the
     * bytes. Returns null when decoding yields no bytes; deserialization exceptions reach the
     * caller, and a null s throws NullPointerException.
     */
    public static Object deserializeBase64(String s) throws Exception {
        byte[] decoded = Base64.decodeBase64(s.getBytes());
        if (decoded == null || decoded.length == 0) {
            return null;
        }
        Object fromByteArray;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(decoded);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            fromByteArray = objectInputStream.readObject();
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
            if (byteArrayInputStream != null) {
                byteArrayInputStream.close();
            }
        }
        return fromByteArray;
    }

    /**
     * Reads an asset of the app package as text in the platform default charset; a null or empty
     * name or any failure yields "".
     */
    public static String readAssetText(String fName) {
        if (fName == null || fName.equals("")) {
            return "";
        }
        InputStream is = null;
        String body = "";
        try {
            is = BaseApplication.getAppContext().getAssets().open(fName);
            // readStreamToString already closes is in its own finally block; the close below then
            // runs on the same stream a second time.
            body = readStreamToString(is, null);
        } catch (Exception e3) {
            Exception e4 = e3;
            Log.printErrStackTrace("FileUtils", (Throwable) e4, null, null);
            e4.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    IOException e2 = e;
                    Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
                    e2.printStackTrace();
                }
            }
        }
        return body;
    }

    /**
     * Null or empty names give ""; otherwise the whole file is decoded as UTF-8 through
     * readFileString and readFileBytes.
     */
    public static String readFileUtf8(String fName) {
        if (fName == null || fName.length() <= 0) {
            return "";
        }
        return readFileString(new File(fName), "utf-8");
    }

    /**
     * Returns "" when the file is missing, empty or unreadable, or the encoding is unknown; a null
     * or empty encoding decodes with the platform default charset.
     */
    public static String readFileString(File file, String encoding) {
        byte[] buffer = readFileBytes(file);
        if (buffer == null || buffer.length <= 0) {
            return "";
        }
        if (encoding == null || encoding.length() <= 0) {
            return new String(buffer);
        }
        try {
            return new String(buffer, encoding);
        } catch (UnsupportedEncodingException e) {
            UnsupportedEncodingException e2 = e;
            Log.printErrStackTrace("FileUtils", e2, null, null);
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the whole file into one array while holding the per-path lock from getLock, so it does
     * not overlap other code that locks the same absolute path; returns null for a null or missing
     * file.
     */
    public static byte[] readFileBytes(File file) {
        byte[] dataBuffer = null;
        if (file == null || !file.exists()) {
            return null;
        }
        synchronized (getLock(file.getAbsolutePath())) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                // The length is cast to int, so the file size must fit in an int; an
                // OutOfMemoryError from this allocation is caught below and leaves the result
                // null.
                dataBuffer = new byte[((int) file.length())];
                fin.read(dataBuffer);
            } catch (Exception e4) {
                Log.printErrStackTrace("FileUtils", e4, null, null);
                e4.printStackTrace();
            } catch (OutOfMemoryError e8) {
                Log.printErrStackTrace("FileUtils", e8, null, null);
                e8.printStackTrace();
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        IOException e2 = e;
                        Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
                        e2.printStackTrace();
                    }
                }
            }
        }
        return dataBuffer;
    }

    /**
     * Returns a lock object shared by all callers using the same path.
     */
    public static Object getLock(String key) {
        // Example: two threads calling getLock("/x") while the first still holds the result
        // receive the same String object, so synchronized blocks on it exclude each other; a null
        // key shares the lock of "".
        Object lock;
        synchronized (LOCK) {
            if (key == null) {
                key = "";
            }
            Object ref = lockMap.get(key);
            // The value is a WeakReference rather than the string itself because a strong value
            // referring to its own key would keep the WeakHashMap entry alive forever.
            lock = ref == null ? null : ((WeakReference<?>) ref).get();
            if (lock == null) {
                // the lock is the map key itself, so the entry stays while the lock is in use
                String canonicalKey = new String(key);
                lock = canonicalKey;
                lockMap.put(canonicalKey, new WeakReference<String>(canonicalKey));
            }
        }
        return lock;
    }

    /**
     * Copies the stream to memory in 256-byte chunks and decodes it with the given encoding, or
     * the platform default when it is null or empty. It closes is as well as its own wrappers, so
     * the caller hands over the stream; any failure, including an unknown encoding, returns "".
     */
    public static String readStreamToString(InputStream is, String encoding) {
        BufferedInputStream bis = null;
        ByteArrayOutputStream out = null;
        String str = "";
        try {
            bis = new BufferedInputStream(is);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            while (true) {
                int len = bis.read(buffer);
                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }
            if (encoding == null || encoding.length() <= 0) {
                str = new String(out.toByteArray());
            } else {
                str = new String(out.toByteArray(), encoding);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
                    e.printStackTrace();
                }
            }
        }
        return str;
    }

    /**
     * Java-serializes obj and returns the Base64 text that deserializeBase64 reads back; a
     * non-serializable object, another IOException or running out of memory gives "" rather than
     * null.
     */
    public static String serializeToBase64(Object obj) {
        String data = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(baos);
            objectOutputStream.writeObject(obj);
            data = new String(Base64.encodeBase64(baos.toByteArray()));
        } catch (IOException e4) {
            Log.printErrStackTrace("FileUtils", (Throwable) e4, null, null);
            Log.e("FileUtils", e4.toString());
        } catch (OutOfMemoryError e6) {
            Log.printErrStackTrace("FileUtils", (Throwable) e6, null, null);
            Log.e("FileUtils", e6.toString());
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e8) {
                    IOException e9 = e8;
                    Log.printErrStackTrace("FileUtils", (Throwable) e9, null, null);
                    Log.e("FileUtils", e9.toString());
                }
            }
        }
        return data == null ? "" : data;
    }

    /**
     * Copies infile to outfile only when outfile does not exist yet; an existing outfile is left
     * untouched and still counts as success. A failure during the copy returns false and may leave
     * a partly written outfile.
     */
    public static boolean copyFile(File infile, File outfile) {
        try {
            if (!outfile.exists()) {
                if (ensureDir(outfile.getParentFile())) {
                    outfile.createNewFile();
                }
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(infile);
                    outputStream = new FileOutputStream(outfile);
                    // 51200 bytes is a 50 KB copy buffer.
                    byte[] buf = new byte[51200];
                    while (true) {
                        int len = inputStream.read(buf);
                        if (len == -1) {
                            break;
                        }
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.flush();
                } catch (Exception e4) {
                    Log.printErrStackTrace("FileUtils", e4, null, null);
                    e4.printStackTrace();
                    return false;
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        Log.printErrStackTrace("FileUtils", e, null, null);
                    }
                }
            }
            return true;
        } catch (IOException ke) {
            Exception ie = ke;
            Log.printErrStackTrace("FileUtils", ie, null, null);
            ie.printStackTrace();
            return false;
        }
    }

    /**
     * Same copy rules as copyFile, but reports through a two-element array: element 0 is the
     * Boolean result and element 1 the error text, which stays null on success or when outfile
     * already exists.
     */
    public static Object[] copyFileDetailed(File infile, File outfile) {
        Object[] objReturn = new Object[2];
        StringBuilder errDesc = new StringBuilder();
        try {
            if (outfile.exists()) {
                objReturn[0] = Boolean.valueOf(true);
                return objReturn;
            }
            if (ensureDir(outfile.getParentFile())) {
                outfile.createNewFile();
            }
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(infile);
                outputStream = new FileOutputStream(outfile);
                byte[] buf = new byte[51200];
                while (true) {
                    int len = inputStream.read(buf);
                    if (len == -1) {
                        break;
                    }
                    outputStream.write(buf, 0, len);
                }
                outputStream.flush();
            } catch (Exception e3) {
                Exception e4 = e3;
                Log.printErrStackTrace("FileUtils", e4, null, null);
                e4.printStackTrace();
                // getMessage may be null, which StringBuilder appends as the text "null".
                errDesc.append(e4.getMessage());
                objReturn[0] = Boolean.valueOf(false);
                objReturn[1] = errDesc.toString();
                return objReturn;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("FileUtils", e, null, null);
                }
            }
            objReturn[0] = Boolean.valueOf(true);
            return objReturn;
        } catch (IOException ke) {
            Exception ie = ke;
            Log.printErrStackTrace("FileUtils", ie, null, null);
            ie.printStackTrace();
            // Errors from creating the file get a leading ";", so they read as ";message" and can
            // be told apart from copy errors.
            errDesc.append(";").append(ie.getMessage());
            objReturn[0] = Boolean.valueOf(false);
            objReturn[1] = errDesc.toString();
            return objReturn;
        }
    }

    /**
     * Returns null when path is not an existing directory, otherwise the files whose lower-cased
     * names end with any of the suffixes; subdirectories are never returned.
     */
    public static File[] listFilesWithSuffix(String path, final String[] suffix) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        return file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return false;
                }
                // Only the file name is lower-cased, so suffixes must be given in lower case:
                // ".TXT" never matches, while "txt" without a dot also matches a name like
                // "mytxt".
                String name = file.getName().toLowerCase();
                boolean isAccept = false;
                for (String str : suffix) {
                    if (name.endsWith(str)) {
                        isAccept = true;
                        break;
                    }
                }
                return isAccept;
            }
        });
    }

    /**
     * Unlike readAssetText, always decodes as UTF-8 and has no null-name check; failures give "".
     */
    public static String readAssetUtf8(String fName) {
        InputStream is = null;
        try {
            is = BaseApplication.getAppContext().getAssets().open(fName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String res = new String(buffer, "UTF-8");
            return res;
        } catch (Exception e) {
            Exception e2 = e;
            Log.printErrStackTrace("FileUtils", e2, null, null);
            e2.printStackTrace();
            return "";
        } finally {
            // is stays null when open fails; closeQuietly then catches the resulting
            // NullPointerException and only logs it.
            closeQuietly(is);
        }
    }

    /**
     * Closes and logs any exception instead of throwing; a null argument surfaces as a caught and
     * logged NullPointerException.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            Log.printErrStackTrace("FileUtils", e, null, null);
        }
    }

    /**
     * Extracts entries of a zip file under desDir, creating directories as needed and overwriting
     * existing files. desDir is joined to entry names by plain concatenation, so it must end with
     * a separator. Entries failing isSizeAllowed or isSafeEntryName are skipped without error,
     * while opening or reading the archive throws.
     */
    public static void unzipFile(String fZip, String desDir) throws ZipException, IOException {
        File fSourceZip = new File(fZip);
        ZipFile zipFile = new ZipFile(fSourceZip);
        try {
            File temp = new File(desDir);
            if (!temp.exists()) {
                // The destination is made directly with mkdirs, outside the FileUtils monitor used
                // by ensureDir.
                temp.mkdirs();
            }
            Enumeration<? extends ZipEntry> enu = zipFile.entries();
            long zipSize = 0;
            int count = 0;
            // at most 1000 files are extracted
            while (enu.hasMoreElements() && count <= 1000) {
                ZipEntry zipElement = enu.nextElement();
                long entrySize = zipElement.getSize();
                // zipSize accumulates the declared sizes of all entries, skipped ones included, so
                // once the total passes the limit every later entry is rejected too.
                zipSize += entrySize;
                if (isSizeAllowed(entrySize, zipSize)) {
                    String unzipFilePath = zipElement.getName();
                    // "*" is treated as a path separator both here and in the output path, so
                    // "a*..*b" is rejected just like "a/../b".
                    if (unzipFilePath != null && isSafeEntryName(unzipFilePath.replaceAll("\\*", "/"))) {
                        InputStream is = zipFile.getInputStream(zipElement);
                        try {
                            String strtemp = (desDir + unzipFilePath).replaceAll("\\*", "/");
                            // Cuts the path at its last '/' to create parent directories: entry
                            // "res/img/" under "/d/" gives "/d/res/img/", so "/d/res/img" is
                            // created and, being a directory, nothing is written for it.
                            File temp2 = new File(strtemp.substring(0, strtemp.lastIndexOf(47)));
                            if (!temp2.exists()) {
                                temp2.mkdirs();
                            }
                            File fileTemp = new File(strtemp);
                            if (!fileTemp.isDirectory()) {
                                OutputStream os = new FileOutputStream(strtemp);
                                try {
                                    byte[] buf = new byte[4096];
                                    while (true) {
                                        int length = is.read(buf);
                                        if (length <= 0) {
                                            break;
                                        }
                                        os.write(buf, 0, length);
                                    }
                                } finally {
                                    os.close();
                                }
                                count++;
                            }
                        } finally {
                            is.close();
                        }
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * When external storage is mounted and has enough space, copies the asset folder fileName (""
     * for the asset root) into newPath recursively; otherwise it does nothing. A failed asset
     * listing returns silently, while an IOException during a copy is rethrown and stops the
     * remaining names.
     */
    public static void copyAssetDir(String fileName, String newPath) throws IOException {
        String[] fileNames;
        if (DeviceUtils.isExternalStorageMounted() && DeviceUtils.hasEnoughExternalStorage()) {
            try {
                fileNames = BaseApplication.getAppContext().getResources().getAssets().list(fileName);
            } catch (IOException e) {
                IOException e2 = e;
                Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
                return;
            }
            File fPath = new File(newPath);
            if (!fPath.exists()) {
                fPath.mkdirs();
            }
            for (String str : fileNames) {
                InputStream fis = null;
                OutputStream fos = null;
                try {
                    // names without a dot are treated as sub directories
                    if (str.contains(".")) {
                        File fMk = new File(fPath, str);
                        if (fMk.exists()) {
                            // An existing destination file is deleted first, so each call
                            // overwrites earlier copies.
                            fMk.delete();
                        }
                        if (fileName.length() != 0) {
                            fis = BaseApplication.getAppContext().getAssets().open(fileName + "/" + str);
                        } else {
                            fis = BaseApplication.getAppContext().getAssets().open(str);
                        }
                        fos = new FileOutputStream(fMk);
                        byte[] buf = new byte[4096];
                        while (true) {
                            int length = fis.read(buf);
                            if (length <= 0) {
                                break;
                            }
                            fos.write(buf, 0, length);
                        }
                    } else if (fileName.length() == 0) {
                        // At the asset root the child's asset path is the bare name, with no
                        // leading separator.
                        copyAssetDir(str, newPath + File.separator + str + File.separator);
                    } else {
                        copyAssetDir(fileName + File.separator + str, newPath + File.separator + str + File.separator);
                    }
                } catch (IOException ioe) {
                    Log.printErrStackTrace("FileUtils", (Throwable) ioe, null, null);
                    throw ioe;
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e3) {
                        Log.printErrStackTrace("FileUtils", (Throwable) e3, null, null);
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies assetDir/assetsFileName into destFile + ".tmp" and renames it onto destFile only
     * after the read loop finishes, so a copy that fails midway never reaches destFile. Returns
     * false on any exception; the result of renameTo is not checked.
     */
    public static boolean copyAssetFile(String assetsFileName, String destFile, String assetDir) {
        InputStream in = null;
        BufferedOutputStream bo = null;
        File temp = null;
        try {
            temp = new File(destFile + ".tmp");
            File realFile = new File(destFile);
            if (!temp.exists()) {
                if (ensureDir(temp.getParentFile())) {
                    temp.createNewFile();
                }
            } else {
                // A temp file left from an earlier run is replaced with an empty one.
                temp.delete();
                temp.createNewFile();
            }
            bo = new BufferedOutputStream(new FileOutputStream(temp));
            in = BaseApplication.getAppContext().getAssets().open(assetDir + File.separator + assetsFileName);
            byte[] buf = new byte[20480];
            while (true) {
                int len = in.read(buf);
                if (len == -1) {
                    break;
                }
                bo.write(buf, 0, len);
            }
            temp.renameTo(realFile);
        } catch (Exception e) {
            Log.printErrStackTrace("FileUtils", (Throwable) e, null, null);
            Log.e("copyAssetsToSDcard", e.toString());
            return false;
        } finally {
            try {
                if (bo != null) {
                    bo.close();
                }
                if (in != null) {
                    in.close();
                }
                if (temp != null) {
                    // After a successful rename nothing exists at the temp path; after a failure
                    // this removes the partial copy.
                    temp.delete();
                }
            } catch (IOException e2) {
                Throwable e3 = e2;
                Log.printErrStackTrace("FileUtils", e3, null, null);
                Log.e("copyAssetsToSDcard Stream close", e3.toString());
            }
        }
        return true;
    }

    /**
     * Copies each asset named in data, read from assetDir + name, to destDir + name; both are
     * joined directly, so both dirs must end with a separator. Files that already exist are
     * skipped, and the first failure returns false, leaving earlier copies in place.
     */
    public static boolean copyAssetFiles(TypedArray data, String destDir, String assetDir) {
        for (int i = 0; i < data.length(); i++) {
            String str = data.getString(i);
            String strName = destDir + str;
            InputStream inFile = null;
            BufferedOutputStream bo = null;
            try {
                File temp = new File(strName);
                if (temp.exists()) {
                    continue;
                }
                if (ensureDir(temp.getParentFile())) {
                    temp.createNewFile();
                }
                bo = new BufferedOutputStream(new FileOutputStream(temp));
                inFile = BaseApplication.getAppContext().getAssets().open(assetDir + str);
                byte[] buf = new byte[20480];
                while (true) {
                    int len = inFile.read(buf);
                    if (len == -1) {
                        break;
                    }
                    bo.write(buf, 0, len);
                }
            } catch (Exception e3) {
                Exception e4 = e3;
                Log.printErrStackTrace("FileUtils", e4, null, null);
                Log.e("copyAssetsToSDcard", e4.toString());
                return false;
            } finally {
                try {
                    if (bo != null) {
                        bo.close();
                    }
                    if (inFile != null) {
                        inFile.close();
                    }
                } catch (IOException e) {
                    IOException e2 = e;
                    Log.printErrStackTrace("FileUtils", (Throwable) e2, null, null);
                    Log.e("copyAssetsToSDcard Stream close", e2.toString());
                }
            }
        }
        return true;
    }

    /**
     * Ungzips the source file into the destination, decrypting it first into a temp file when
     * hasCBC is set. The file that was ungzipped (the temp file or the source itself) is deleted.
     */
    public static void decompressFile(String srcFileP, String desFileP, boolean hasCBC) throws IOException {
        // Streams are declared outside the try so the finally block can close whichever were
        // opened.
        InputStream in = null;
        // Chunk size for the decryption stage: every chunk is passed to CryptoUtil.decrypt as the
        // full 1050-byte buffer, and the first len bytes of its result are written.
        byte[] buf = new byte[1050];
        File localResFile = null;
        DataOutputStream out = null;
        FileOutputStream fos = null;
        GZIPInputStream zipIn = null;
        try {
            File srcFile = new File(srcFileP);
            if (hasCBC) {
                localResFile = new File(srcFileP + ".tmp");
                // Clears any temp file left by an earlier call before creating a new one.
                forceDeleteFile(localResFile);
                localResFile.createNewFile();
                in = new BufferedInputStream(new FileInputStream(srcFile));
                fos = new FileOutputStream(localResFile);
                out = new DataOutputStream(fos);
                while (true) {
                    int len = in.read(buf);
                    if (len == -1) {
                        break;
                    }
                    out.write(CryptoUtil.decrypt(buf), 0, len);
                }
                // The decryption streams are closed here because in, fos and out are reassigned
                // for the ungzip stage, and finally closes only the last objects they hold.
                out.close();
                fos.close();
                in.close();
            } else {
                localResFile = srcFile;
            }
            // The second stage reads localResFile, which is the decrypted temp file or the source
            // itself.
            File desFile = new File(desFileP);
            in = new BufferedInputStream(new FileInputStream(localResFile));
            zipIn = new GZIPInputStream(in);
            fos = new FileOutputStream(desFile);
            out = new DataOutputStream(fos);
            byte[] buf2 = new byte[1024];
            while (true) {
                int len2 = zipIn.read(buf2);
                if (len2 <= 0) {
                    break;
                }
                out.write(buf2, 0, len2);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (fos != null) {
                fos.close();
            }
            if (zipIn != null) {
                zipIn.close();
            }
            if (localResFile != null) {
                // Runs even on failure; with hasCBC false this deletes the source file itself.
                forceDeleteFile(localResFile);
            }
        }
    }

    /**
     * Extracts a tar stream under outputDir and returns the directories and files created, in
     * archive order. Entries failing isSizeAllowed or isSafeEntryName are skipped; a directory
     * that cannot be created throws IllegalStateException.
     */
    public static List<File> extractTar(InputStream inputStream, String outputDir) throws FileNotFoundException, IOException, ArchiveException, Throwable {
        long tarSize = 0;
        List<File> list = new LinkedList<>();
        // ArchiveStreamFactory with "tar" builds a TarArchiveInputStream, which is what makes this
        // cast hold.
        TarArchiveInputStream tarIn = (TarArchiveInputStream) new ArchiveStreamFactory().createArchiveInputStream("tar", inputStream);
        try {
            int count = 0;
            while (true) {
                TarArchiveEntry entry = tarIn.getNextTarEntry();
                // count covers extracted directories and files, so the loop ends once it exceeds
                // 1000, after 1001 entries.
                if (entry == null || count > 1000) {
                    break;
                }
                long entrySize = entry.getSize();
                tarSize += entrySize;
                if (isSizeAllowed(entrySize, tarSize) && isSafeEntryName(entry.getName())) {
                    // File(parent, child) inserts the separator, so unlike the zip helpers
                    // outputDir needs no trailing one.
                    File outputFile = new File(outputDir, entry.getName());
                    if (entry.isDirectory()) {
                        if (!ensureDir(outputFile)) {
                            throw new IllegalStateException(String.format("Couldn't create directory %s.", new Object[]{outputFile.getAbsolutePath()}));
                        }
                    } else {
                        // Parent directories of a file are not created here, so a file entry
                        // relies on its directory entry coming earlier; otherwise FileOutputStream
                        // throws FileNotFoundException.
                        if (outputFile != null && outputFile.exists()) {
                            outputFile.delete();
                        }
                        OutputStream outputFileStream = new FileOutputStream(outputFile);
                        try {
                            // IOUtils.copy reads only up to the end of the current entry, because
                            // the tar stream reports end of data at each entry boundary.
                            IOUtils.copy(tarIn, outputFileStream);
                        } finally {
                            outputFileStream.close();
                        }
                    }
                    list.add(outputFile);
                    count++;
                }
            }
        } finally {
            tarIn.close();
        }
        return list;
    }

    /**
     * Decrypts the whole source file with CryptoUtil, ungzips it in memory and writes the result
     * re-encrypted with CryptoUtil.encrypt. If the destination exists and the source is missing,
     * the call returns without change; an existing destination is otherwise deleted first. On any
     * failure both files are deleted and an IOException whose message starts with "onlineUnZip
     * failed" is thrown.
     */
    public static void decryptAndUngzip(String srcFileP, String desFileP) throws IOException {
        DataInputStream in = null;
        OutputStream out = null;
        FileOutputStream fos = null;
        GZIPInputStream zipIn = null;
        File importFile = null;
        File srcFile = null;
        try {
            srcFile = new File(srcFileP);
            importFile = new File(desFileP);
            if (importFile != null && importFile.exists()) {
                if (!srcFile.exists()) {
                    return;
                }
                importFile.delete();
            }
            // The whole file is held in memory, so its length must fit in an int.
            byte[] data = new byte[((int) srcFile.length())];
            in = new DataInputStream(new FileInputStream(srcFile));
            in.readFully(data);
            // The decrypted bytes must be gzip data; otherwise GZIPInputStream throws and both
            // files are removed.
            byte[] resultdata = CryptoUtil.decrypt(data);
            zipIn = new GZIPInputStream(new ByteArrayInputStream(resultdata));
            // The decompressed bytes are gathered in os because encrypt works on the whole array
            // at once.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            fos = new FileOutputStream(importFile);
            out = new BufferedOutputStream(fos);
            byte[] buf = new byte[1050];
            while (true) {
                int len = zipIn.read(buf);
                if (len == -1) {
                    break;
                }
                os.write(buf, 0, len);
            }
            out.write(CryptoUtil.encrypt(os.toByteArray()));
        } catch (Exception e) {
            Exception e2 = e;
            Log.printErrStackTrace("FileUtils", e2, null, null);
            if (srcFile != null && srcFile.exists()) {
                srcFile.delete();
            }
            if (importFile != null && importFile.exists()) {
                importFile.delete();
            }
            Log.e("Utility", "onlineUnZip failed " + e2.getMessage());
            throw new IOException("onlineUnZip failed " + e2.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // out buffers on top of fos and must close before it so the buffered bytes reach
                // the file.
                if (out != null) {
                    out.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
            } catch (Exception zipInEx) {
                Log.printErrStackTrace("FileUtils", zipInEx, null, null);
            }
        }
    }

    /**
     * Streams a zip file into destDir, which is joined by plain concatenation and so must end with
     * a separator, and returns the paths of the regular files written. Directories are created but
     * not listed, and the loop ends once 1001 directories and files have been handled.
     */
    public static ArrayList<String> extractZip(String source, String destDir) throws Exception {
        BufferedOutputStream dest = null;
        ArrayList<String> files = new ArrayList<>();
        long size = 0;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
        int count = 0;
        try {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null && count <= 1000) {
                // ZipInputStream reports -1 here when the size is stored only after the entry
                // data, and isSizeAllowed rejects -1, so such entries are skipped.
                long entrySize = ze.getSize();
                size += entrySize;
                if (!isSizeAllowed(entrySize, size)) {
                    continue;
                }
                byte[] data = new byte[4096];
                if (!isSafeEntryName(ze.getName())) {
                    continue;
                }
                File outputFile = new File(destDir + ze.getName());
                if (ze.isDirectory()) {
                    ensureDir(outputFile);
                    count++;
                    continue;
                }
                // Creates missing parent directories even when the archive has no directory
                // entries for them.
                ensureDir(new File(outputFile.getParent()));
                FileOutputStream fos = new FileOutputStream(outputFile);
                dest = new BufferedOutputStream(fos, 4096);
                while (true) {
                    int currentByte = zis.read(data, 0, 4096);
                    if (currentByte == -1) {
                        break;
                    }
                    dest.write(data, 0, currentByte);
                }
                dest.flush();
                dest.close();
                // Cleared so finally does not close this stream again; finally then closes only a
                // stream left open when writing an entry failed.
                dest = null;
                files.add(outputFile.getPath());
                count++;
            }
        } finally {
            if (zis != null) {
                zis.close();
            }
            if (dest != null) {
                dest.close();
            }
        }
        return files;
    }

    /**
     * Writes v as four bytes, most significant first: 0x01020304 becomes 01 02 03 04, the same
     * order as DataOutputStream.writeInt.
     */
    public static final void writeInt(ByteArrayOutputStream bout, int v) throws IOException {
        bout.write((v >>> 24) & 255);
        bout.write((v >>> 16) & 255);
        bout.write((v >>> 8) & 255);
        bout.write((v >>> 0) & 255);
    }

    /**
     * Writes v as eight bytes, most significant first: 258 becomes 00 00 00 00 00 00 01 02,
     * matching DataOutputStream.writeLong.
     */
    public static final void writeLong(ByteArrayOutputStream indexOut, long v) throws IOException {
        indexOut.write(new byte[]{(byte) ((int) (v >>> 56)), (byte) ((int) (v >>> 48)), (byte) ((int) (v >>> 40)), (byte) ((int) (v >>> 32)), (byte) ((int) (v >>> 24)), (byte) ((int) (v >>> 16)), (byte) ((int) (v >>> 8)), (byte) ((int) (v >>> 0))}, 0, 8);
    }

    /**
     * Appends "(n)" before the extension until the name is free in the folder.
     */
    public static String getUniqueFileName(String aFolderPath, String aFileName) {
        // aFolderPath is joined to the name directly, so it needs a trailing separator; null or
        // empty arguments return aFileName unchanged.
        if (aFolderPath == null || aFolderPath.length() == 0 || aFileName == null || aFileName.length() == 0) {
            return aFileName;
        }
        boolean isExist = new File(aFolderPath + aFileName).exists();
        if (!isExist) {
            return aFileName;
        }
        // The extension starts at the last dot: "a.tar.gz" keeps ".gz" and becomes "a.tar(1).gz",
        // while a name without a dot, such as "readme", becomes "readme(1)".
        int dotIndex = aFileName.lastIndexOf(".");
        String name = dotIndex == -1 ? aFileName : aFileName.substring(0, dotIndex);
        String postName = dotIndex == -1 ? "" : aFileName.substring(dotIndex);
        int num = 0;
        // Each try rebuilds from the base name, so with "a.txt" and "a(1).txt" taken the result is
        // "a(2).txt".
        while (isExist) {
            num++;
            StringBuilder sb = new StringBuilder();
            sb.append(name);
            sb.append("(");
            sb.append(num);
            sb.append(")");
            sb.append(postName);
            aFileName = sb.toString();
            isExist = new File(aFolderPath + aFileName).exists();
        }
        return aFileName;
    }

    /**
     * Copies a file, or a directory tree entry by entry, overwriting files that exist at dest.
     * mkdir makes one level only, so dest's parent must exist; deeper levels exist by the time
     * recursion reaches them.
     */
    public static void copyFileOrDir(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdir();
            }
            for (String fileName : src.list()) {
                copyFileOrDir(new File(src, fileName), new File(dest, fileName));
            }
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = in.read(buffer);
                if (length > 0) {
                    out.write(buffer, 0, length);
                } else {
                    break;
                }
            }
        } finally {
            // in is closed quietly, while a failing close of out is thrown to the caller.
            closeQuietly(in);
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Rejects null and any name with a ".." segment between '/' or '\' separators: "a/../b" and
     * "..\x" are rejected, while "a..b/c" passes because ".." is only part of a segment.
     */
    public static boolean isSafeEntryName(String entryName) {
        if (entryName == null) {
            return false;
        }
        for (String part : entryName.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects entries over 100 MB, entries of unknown size and archives over 1 GB in total.
     */
    public static boolean isSizeAllowed(long compressedDataSize, long actualSize) {
        // Callers pass the entry size first and the running archive total second. With 90 MB
        // entries, the first eleven pass with 990 MB in total, but the twelfth brings 1080 MB and
        // is rejected, as is every later one, since the total also keeps the sizes of rejected
        // entries.
        if (compressedDataSize <= 104857600 && compressedDataSize != -1 && actualSize <= 1073741824) {
            return true;
        }
        // Logs the rejected size in readable form through the platform log rather than xlog.
        android.util.Log.d("SizeCount=", Formatter.formatFileSize(BaseApplication.getAppContext(), compressedDataSize) + "\n");
        return false;
    }

    /**
     * Like readFileText but declares no exception: returns null for a null or missing file and ""
     * when reading fails, and logs the whole text at info level.
     */
    public static String readTextFile(File fileName) {
        if (fileName == null || !fileName.exists()) {
            return null;
        }
        FileInputStream fin = null;
        String res = "";
        try {
            fin = new FileInputStream(fileName.getAbsolutePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            Log.i("TESTINK", "res = " + res);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Replaces the file's content with fileString encoded as UTF-8; parent directories are not
     * created, and failures are only printed, never reported.
     */
    public static void writeStringToFile(String filePath, String fileString) {
        FileOutputStream writer = null;
        File outfile = new File(filePath);
        if (!outfile.exists()) {
            try {
                outfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // false opens the file for overwrite rather than append.
            writer = new FileOutputStream(outfile, false);
            writer.write(fileString.getBytes("UTF-8"));
        } catch (FileNotFoundException e4) {
            e4.printStackTrace();
        } catch (IOException e7) {
            e7.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }
}
