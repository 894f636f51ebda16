package format.archive;

import org.apache.tools.zip.ZipFile;

import java.io.File;
import java.io.IOException;

/**
 * A ZIP archive read with a given encoding for its entry names.
 */
public class ArchiveZipFile extends ZipFile {

    public ArchiveZipFile(String path, String encoding) throws IOException {
        super(path, encoding);
    }

    public ArchiveZipFile(File file, String encoding) throws IOException {
        super(file, encoding);
    }
}
