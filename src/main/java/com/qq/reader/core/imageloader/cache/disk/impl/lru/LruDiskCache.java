package com.qq.reader.core.imageloader.cache.disk.impl.lru;

import com.qq.reader.core.imageloader.cache.disk.naming.DefaultFileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A directory of files, one per key (named by the name generator), kept under a total size and,
 * when maxFileCount is above 0, a file count: the least recently used files go first.
 */
public class LruDiskCache {

    /** Told of the bytes copied so far while an entry is saved; false stops the copy. */
    public interface CopyListener {
        boolean onBytesCopied(int current, int total);
    }

    private final File dir;
    private final DefaultFileNameGenerator nameGenerator;
    private final long maxSize;
    private final int maxFileCount;

    public LruDiskCache(File dir, DefaultFileNameGenerator nameGenerator, long maxSize, int maxFileCount) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create cache directory " + dir);
        }
        this.dir = dir;
        this.nameGenerator = nameGenerator;
        this.maxSize = maxSize;
        this.maxFileCount = maxFileCount;
    }

    private File fileOf(String key) {
        return new File(dir, nameGenerator.generate(key));
    }

    /**
     * The entry's file, null when there is none.
     */
    public synchronized File get(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    /**
     * Writes the stream under key (replacing an older entry); false when the listener stopped it.
     */
    public synchronized boolean save(String key, InputStream in, CopyListener listener) throws IOException {
        File file = fileOf(key);
        File tmp = new File(dir, file.getName() + ".tmp");
        boolean copied = true;
        OutputStream out = new FileOutputStream(tmp);
        try {
            int total = in.available();
            int current = 0;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                if (listener != null && !listener.onBytesCopied(current, total)) {
                    copied = false;
                    break;
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (!copied || !tmp.renameTo(file)) {
            tmp.delete();
            return false;
        }
        trim();
        return true;
    }

    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (int i = 0; i < files.length - 1 && (size > maxSize || (maxFileCount > 0 && count > maxFileCount)); i++) {
            size -= files[i].length();
            count--;
            files[i].delete();
        }
    }
}
