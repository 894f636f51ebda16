package format.epub.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Entries read from the open EPUB archive, by their archive path.
 */
public class ResourceCache {
    private static final Map<String, byte[]> entries = new HashMap<String, byte[]>();

    public static synchronized byte[] get(String path) {
        return entries.get(path);
    }

    public static synchronized void put(String path, byte[] data) {
        entries.put(path, data);
    }

    public static synchronized void clear() {
        entries.clear();
    }
}
