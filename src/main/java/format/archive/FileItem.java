package format.archive;

/**
 * One child of a folder inside an archive, as ZipUtils.listChildren lists it.
 */
public class FileItem {
    public int mId;
    /** The child's own name, without the folders above it. */
    public String mFileName;
    /** "zip" for an entry of a ZIP archive. */
    public String mCompressType;
    /** The archive file that holds the entry. */
    public String mArchivePath;
    /** The entry's path inside the archive. */
    public String mInterfolderPath;
    /** The archive path joined with the entry's path, as ZipUtils.extractFile takes it. */
    public String mAbsolutePath;
    /** How many deeper entries lie under this child; more than 0 only for a folder. */
    public int mSubFileNum;
    public long mFileSize;
    public long mFileTime;
    public boolean isDirectory;
}
