package format.epub.common.cache;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.FileUtils;

import java.io.File;

/**
 * The per-book cache folder under ReaderConfig.epubDir: the path's hashCode followed by the
 * encoded file name (the same name EpubFileParser uses).
 */
public class EpubCacheHelper {

    public static void clearCache(String path) {
        if (path == null) {
            return;
        }
        String pureName = path.substring(path.lastIndexOf('/') + 1);
        FileUtils.deleteRecursively(new File(ReaderConfig.epubDir + path.hashCode() + ResourceUtil.encodeName(pureName)));
    }
}
