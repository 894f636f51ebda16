/*
 * Lists one folder level inside a zip archive and copies single entries out to a temp directory.
 * listChildren opens the archive with gbk entry names and walks its entries, using getChildName to
 * fold every path under the parent into one item per immediate child, and isDirectChild to decide
 * whether an entry describes that child itself or sits one level inside it. extractFile turns a
 * virtual path back into an entry name, finds the entry and writes it into the temp directory made
 * by the static initializer. Both close the archive in finally and report failure as an empty list
 * or null.
 */
package format.archive;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.mark.BookMarkUtil;
import com.qq.reader.core.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipUtils {
    static {
        // Runs once when the class loads, so extractFile can write into the temp directory; mkdir
        // creates only the last path level.
        File temp = new File(ReaderConfig.qTempDirPath);
        if (!temp.exists())
            temp.mkdir();
    }

    public static List<FileItem> listChildren(String filePath, String parentPath, boolean showHiddenFiles) {
        List<FileItem> fileList = new ArrayList<>();
        HashMap<String, FileItem> subMap = new HashMap<>();

        boolean successflag = true;
        ArchiveZipFile zFile = null;
        try {
            // Entry names are read with the gbk charset, and extractFile opens archives the same
            // way so that names match.
            zFile = new ArchiveZipFile(filePath, "gbk");
            Enumeration<? extends ZipEntry> entries = zFile.getEntries();

            int id = 0;

            int readNum = 0;
            // The running total includes entries rejected below, because it grows before the
            // checks.
            long sumlen = 0;
            // stop after a bounded number of entries
            while (entries.hasMoreElements() && readNum <= 1000) {
                ZipEntry entry = entries.nextElement();
                long len = entry.getSize();
                sumlen += len;
                // Entries rejected here skip the readNum increment, so they do not count toward
                // the limit of 1001 counted entries.
                if (!FileUtils.isSizeAllowed(len, sumlen)
                        || !FileUtils.isSafeEntryName(getEntryName(entry))) {
                    continue;
                }

                String fullPath = getEntryName(entry);
                String childName = getChildName(parentPath, fullPath, showHiddenFiles);
                // The archive's own entry for the parent folder yields null here, since nothing
                // follows the parent prefix.
                if (childName == null || BookMarkUtil.isFilteredName(childName)) {
                    readNum++;
                    continue;
                }

                // Many entries share the same first segment, so the map collapses them into one
                // item; ids rise only for new items, numbered 0, 1, 2 in first-seen order.
                FileItem file = subMap.get(childName);
                if (file == null) {
                    file = new FileItem();
                    file.mCompressType = "zip";
                    file.mId = id++;
                    file.mFileName = childName;
                    file.mArchivePath = filePath;
                    // With parent "docs" and child "img" this gives "docs/img"; an empty parent
                    // gives just "img".
                    if (parentPath.length() > 0)
                        file.mInterfolderPath = parentPath.replace('/', '/') + "/"
                                + childName;
                    else
                        file.mInterfolderPath = parentPath.replace('/', '/') + childName;

                    file.mAbsolutePath = filePath + File.separator + file.mInterfolderPath;

                    file.mSubFileNum = 0;
                    fileList.add(file);
                    subMap.put(childName, file);
                }
                // Size, time and directory flag come from the entry that names the child itself,
                // for example "docs/img/" when the parent is "docs".
                if (isDirectChild(parentPath, fullPath, showHiddenFiles)) {
                    file.mFileSize = entry.getSize();
                    file.mFileTime = entry.getTime();
                    if (entry.isDirectory()) {
                        file.isDirectory = true;
                    }
                } else {
                    // A deeper entry such as "docs/img/a.png" raises the count of the item whose
                    // prefix is "docs/img"; an entry two levels down, such as "docs/img/x/b.png",
                    // counts for no item.
                    for (FileItem item : fileList) {
                        String prefix;
                        if (item.mSubFileNum < 0)
                            continue;

                        if (parentPath.length() > 0)
                            prefix = parentPath + "/" + item.mFileName;
                        else
                            prefix = item.mFileName;
                        if (isDirectChild(prefix, fullPath, showHiddenFiles)) {
                            item.mSubFileNum++;
                            item.isDirectory = true;
                        }
                    }
                }
                readNum++;
            }
        } catch (IOException e1) {
            Log.printErrStackTrace("ZipUtils", e1, null, null);
            android.util.Log.e("ZipUtils", "Error while reading compress file - " + e1);
            successflag = false;
        } catch (OutOfMemoryError e2) {
            Log.printErrStackTrace("ZipUtils", e2, null, null);
            android.util.Log.e("ZipUtils", "OOM while reading compress file - " + e2);
            successflag = false;
        } catch (Exception e3) {
            Log.printErrStackTrace("ZipUtils", e3, null, null);
            android.util.Log.e("ZipUtils", "Error while reading compress file - " + e3);
            successflag = false;
        } finally {
            if (zFile != null) {
                FileUtils.closeQuietly(zFile);
            }
        }

        // Any failure discards the partial list, so callers get the same empty result for an empty
        // archive and for a broken one.
        if (!successflag)
            fileList.clear();

        return fileList;
    }

    /**
     * True when fullPath sits exactly one level below parent: no further slash, or a single
     * trailing slash for a folder entry. Example: parent "docs" becomes "docs/" with plen 5;
     * "docs/img/" has its next slash at 8, the last index, so it passes.
     */
    private static boolean isDirectChild(String parent, String fullPath, boolean showHiddenFiles) {
        int plen = parent.length();
        if (plen > 0 && parent.charAt(plen - 1) != '/') {
            parent += "/";
            plen++;
        }
        int pos;
        return fullPath.startsWith(parent)
                && (showHiddenFiles || !fullPath.substring(plen).startsWith("."))
                && (((pos = fullPath.indexOf('/', plen)) < 0) || (pos == fullPath.length() - 1));
    }

    /**
     * Returns the first path segment after parent, or null when the path lies outside parent, has
     * nothing after it, or is hidden. Example: parent "docs", path "docs/img/a.png" gives plen 5
     * and pos 8, so "img".
     */
    private static String getChildName(String parent, String fullPath, boolean showHiddenFiles) {
        int plen = parent.length();
        if (plen > 0 && parent.charAt(plen - 1) != '/') {
            parent += "/";
            plen++;
        }
        int pos;
        if (fullPath.startsWith(parent)) {
            pos = fullPath.indexOf('/', plen);

            if (pos <= -1)
                pos = fullPath.length();

            if ((plen < pos)) {
                String childName = fullPath.substring(plen, pos);
                if (showHiddenFiles || !childName.startsWith("."))
                    return childName;
            }
        }
        return null;
    }

    /**
     * Text after the last slash, for example "a/b/c.txt" gives "c.txt"; a name with no slash is
     * returned whole.
     */
    private static String getBaseName(String fullPath) {
        int pos = fullPath.lastIndexOf('/');
        if (pos > -1)
            pos++;
        else
            pos = 0;
        return fullPath.substring(pos);
    }

    /**
     * fileFullPathString is the archive path, one separator character and the inner path, for
     * example "/sd/book.zip/ch1/1.txt" with archive "/sd/book.zip" gives "ch1/1.txt".
     */
    public static String extractFile(String fatherPathString, String fileFullPathString) {
        String toURLString = null;
        if (fileFullPathString.length() > fatherPathString.length()) {
            fileFullPathString = fileFullPathString.substring(fatherPathString
                    .length() + 1);
        } else {
            return null;
        }

        fileFullPathString = fileFullPathString.replace('/', '/');
        String originFileFullPathString = fileFullPathString;
        fileFullPathString = fileFullPathString.replace('/', '/');
        InputStream finput = null;
        FileOutputStream outputstream = null;
        ZipFile archive = null;
        try {
            archive = new ArchiveZipFile(new File(fatherPathString), "gbk");

            ZipEntry e = archive.getEntry(fileFullPathString);
            if (e != null) {
                // The file name joins the decimal hash codes of the archive path and the inner
                // path before the base name, so equal base names from different folders or
                // archives get different files.
                toURLString = ReaderConfig.qTempDirPath + File.separator + fatherPathString.hashCode() + originFileFullPathString.hashCode() + getBaseName(fileFullPathString);
                // A folder entry only creates a directory; null is returned when no entry matches
                // the name.
                if (e.isDirectory()) {
                    FileUtils.makeDirs(new File(toURLString));
                } else {
                    finput = archive.getInputStream(e);
                    int b;
                    byte[] buf = new byte[4096];

                    outputstream = new FileOutputStream(toURLString);
                    BufferedOutputStream out = new BufferedOutputStream(outputstream, 4096);
                    while ((b = finput.read(buf, 0, 4096)) != -1) {
                        out.write(buf, 0, b);
                    }
                    out.flush();
                    out.close();
                }
            }
        } catch (IOException e2) {
            Log.printErrStackTrace("ZipUtils", e2, null, null);
            android.util.Log.e("ZipUtils", "Error while extracting file - ", e2);
        } catch (OutOfMemoryError e3) {
            Log.printErrStackTrace("ZipUtils", e3, null, null);
            android.util.Log.e("ZipUtils", "OOM while extracting compress file - " + e3);
        } catch (Exception e4) {
            Log.printErrStackTrace("ZipUtils", e4, null, null);
            android.util.Log.e("ZipUtils", "Error while reading compress file - " + e4);
        } finally {
            try {
                if (outputstream != null)
                    outputstream.close();
                if (finput != null)
                    finput.close();
                if (archive != null)
                    archive.close();
            } catch (Exception e) {
                Log.printErrStackTrace("ZipUtils", e, null, null);
                e.printStackTrace();
            }
        }

        return toURLString;
    }

    /**
     * Entry names come back as the archive decoded them with the charset it was opened with.
     */
    private static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException {
        return entry.getName();
    }
}
