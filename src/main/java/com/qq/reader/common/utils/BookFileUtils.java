/*
 * Builds book-detail URLs and maps book ids and chapter indexes to local paths under
 * StoragePaths.onlineDir, where each book lives in [onlineDir]/[bookId] and each chapter in a
 * numbered .qct file. The path helpers chain into one another: the long-id overloads convert to a
 * String, bookDir supplies the base, and the chapter, zip and index helpers add suffixes, passing
 * null upward when the id or index is invalid. getBookFile and prepareBookFile move older layouts
 * (a bookId+bookKey folder, .txt and .qrt chapter files) into this scheme, turning a .qrt into a
 * .qct through copyDecryptedFile. deleteChapterFiles resolves paths at once but deletes them later
 * on an IO task.
 */
package com.qq.reader.common.utils;

import android.text.TextUtils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.channel.ChannelConfig;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.config.AppConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.core.utils.crypto.CryptoUtil;
import com.tencent.mars.xlog.Log;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookFileUtils {

    /**
     * Computed once when the class loads; it is appended only by buildBookPageUrl, and only in
     * cofree-channel URLs that use a remote book id.
     */
    public static final String platformParam = "c_platform=" + AppConfig.platform;

    /**
     * Returns a book-detail URL for book types 2 and 3 (BOOK_URL) or 4 (TEXT_BOOK_URL), and an
     * empty string for any other type. As a side effect it stores the channel config for the
     * book's id on the mark. The query always ends with an empty scids= value; e.g. type 2, id
     * 123, not cofree gives BOOK_URL + "bookId=123&usepreview=1&type=0&tafauth=1&scids=".
     */
    public static String buildBookPageUrl(Mark mark, String remoteBookId) {
        String result = "";
        String channelConfig = ChannelConfig.getChannelConfig(mark.getBookId() + "");
        mark.setChannelConfig(channelConfig);
        StringBuffer buffer = new StringBuffer();
        switch (mark.getBookType()) {
            case 2:
            case 3: {
                buffer.append(UrlConstants.BOOK_URL);
                buffer.append("bookId=");
                // The remote id replaces the local one only in the cofree channel and only when it
                // is non-empty, and in that case the platform parameter follows it, giving
                // bookId=[remoteBookId]&c_platform=[platform].
                if (BrandChecker.isCofreeChannel()&&!TextUtils.isEmpty(remoteBookId)) {
                    buffer.append(remoteBookId);
                    buffer.append("&");
                    buffer.append(platformParam);
                }else {
                    buffer.append(mark.getBookId());
                }

                buffer.append("&");
                buffer.append("usepreview=1");
                buffer.append("&");
                buffer.append("type=");
                buffer.append(0);
                buffer.append("&");
                buffer.append("tafauth=1");
                buffer.append("&");
                buffer.append("scids=");
                break;
            }
            // Text books add text_type=2 and cidtype=1 and leave out usepreview; e.g. id 123 gives
            // TEXT_BOOK_URL + "bookId=123&text_type=2&type=0&tafauth=1&cidtype=1&scids=".
            case 4: {
                buffer.append(UrlConstants.TEXT_BOOK_URL);
                buffer.append("bookId=");
                if (BrandChecker.isCofreeChannel()&&!TextUtils.isEmpty(remoteBookId)) {
                    buffer.append(remoteBookId);
                    buffer.append("&");
                    buffer.append(platformParam);
                }else {
                    buffer.append(mark.getBookId());
                }
                buffer.append("&");
                buffer.append("text_type=");
                buffer.append(2);
                buffer.append("&");
                buffer.append("type=");
                buffer.append(0);
                buffer.append("&");
                buffer.append("tafauth=1");
                buffer.append("&");
                buffer.append("cidtype=1");
                buffer.append("&");
                buffer.append("scids=");
                break;
            }
            default:
                break;
        }
        result = buffer.toString();
        return result;
    }


    /**
     * Like buildBookPageUrl, but it adds a useindex parameter and a fixed scids=0, and never adds
     * the platform parameter. For an unknown book type it still returns a query string, just with
     * no base URL in front. Example: type 4, id 123, not cofree gives TEXT_BOOK_URL +
     * "text_type=2&bookId=123&type=0&tafauth=1&useindex=1&scids=0".
     */
    public static String buildBookUrlWithIndex(Mark mark, String remoteId, String useIndex) {
        StringBuilder sBuilder = new StringBuilder();
        switch (mark.getBookType()) {
            case 2:
            case 3: {
                sBuilder.append(UrlConstants.BOOK_URL);
                break;
            }
            case 4: {
                sBuilder.append(UrlConstants.TEXT_BOOK_URL);
                sBuilder.append("text_type=");
                sBuilder.append(2);
                sBuilder.append("&");
                break;
            }
            default:
                break;
        }
        sBuilder.append("bookId=");
        if (BrandChecker.isCofreeChannel() && !TextUtils.isEmpty(remoteId)) {
            sBuilder.append(remoteId);
        }else {
            sBuilder.append(mark.getBookId());
        }
        sBuilder.append("&");
        sBuilder.append("type=");
        sBuilder.append(0);

        sBuilder.append("&");
        sBuilder.append("tafauth=1");
        sBuilder.append("&");
        // The caller's useindex is used only in the cofree channel and only when it is non-empty;
        // otherwise the value is 1.
        if (BrandChecker.isCofreeChannel()&&!TextUtils.isEmpty(useIndex)){
            sBuilder.append("useindex="+useIndex);
        }else {
            sBuilder.append("useindex=1");
        }

        sBuilder.append("&");
        sBuilder.append("scids="+0);
        return sBuilder.toString();
    }

    /**
     * @return string: 某本书的本地存放位置: [onlineDir]/[bookId]/
     */
    public static String bookDirForId(long bookId) {
        return bookDirWithSeparator(String.valueOf(bookId));
    }

    /**
     * @return string: 某本书的本地存放位置: [onlineDir]/[bookId]/
     */
    public static String bookDirWithSeparator(String bookId) {
        // The separator is added only when bookDir produced a path, so an empty id still yields
        // null rather than a bare separator.
        String dir = bookDir(bookId);
        if (dir != null) {
            return dir + File.separator;
        }
        return dir;
    }

    /**
     * @param bookId
     * @return 某本书的本地存放位置: [onlineDir]/[bookId]
     */
    public static String bookPathForId(long bookId) {
        return bookDir(String.valueOf(bookId));
    }

    /**
     * @param bookId
     * @return 某本书的本地存放位置: [onlineDir]/[bookId]
     */
    public static String bookDir(String bookId) {
        String dir = null;
        // An empty id gives null, which wrappers such as bookDirWithSeparator pass along; a null
        // id throws here on length().
        if (bookId.length() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(StoragePaths.onlineDir).append(File.separator).append(bookId);
            dir = buffer.toString();
        }
        return dir;
    }

    /**
     * @param bookId
     * @param chapterIndex
     * @return 某本书某个章节的本地路径
     */
    public static String getChapterFilePath(String bookId, int chapterIndex) {
        String path = null;
        // Needs both a non-empty id and a chapter index of at least 1, otherwise it returns null;
        // e.g. id "123" and chapter 7 give [onlineDir]/123/7.qct.
        if (bookId.length() > 0 && chapterIndex > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(bookDir(bookId)).append(File.separator).append(chapterIndex).append(".qct");
            path = buffer.toString();
        }
        return path;
    }

    /**
     * @param bookId
     * @param chapterIndex
     * @return 某本书某个章节的本地路径
     */
    public static String chapterFilePathForId(long bookId, int chapterIndex) {
        return getChapterFilePath(String.valueOf(bookId), chapterIndex);
    }

    /**
     * @param bookId
     * @param chapterIndex
     * @return 同 getChapterFilePath ，某书某章的本地路径
     */
    public static String getChapterQctPath(String bookId, int chapterIndex) {
        return getChapterFilePath(bookId, chapterIndex);
    }

    /**
     * @param bookId
     * @param chapterIndex
     * @return 某书某章的本地压缩文件路径
     */
    public static String chapterZipPathForId(long bookId, int chapterIndex) {
        return getChapterZipPath(String.valueOf(bookId), chapterIndex);
    }

    /**
     * @param bookId
     * @param chapterIndex
     * @return [onlineDir]/[bookId]/[chapterIndex].qct.zip
     */
    public static String getChapterZipPath(String bookId, int chapterIndex) {
        String qctPath = getChapterQctPath(bookId, chapterIndex);
        // Appends .zip to the .qct path, e.g. [onlineDir]/123/7.qct.zip, and keeps null for an
        // invalid id or index.
        return qctPath != null ? qctPath + ".zip" : null;
    }

    /**
     * @param bookId 某本书的 chapter.q 路径
     * @return [onlineDir]/[bookId]/chapter.q
     */
    public static String chapterIndexPathForId(long bookId) {
        return getChapterIndexPath(String.valueOf(bookId));
    }

    /**
     * Returns null for an empty id, otherwise [bookDir]/chapter.q; getBookIndexPath below follows
     * the same pattern with book.q.
     */
    public static String getChapterIndexPath(String bookId) {
        String zero = bookDirWithSeparator(bookId);
        return zero != null ? zero + "chapter.q" : null;
    }

    /**
     * @param bookId 某本书的 book.q 路径
     * @return [onlineDir]/[bookId]/book.q
     */
    public static String bookIndexPathForId(long bookId) {
        return getBookIndexPath(String.valueOf(bookId));
    }

    public static String getBookIndexPath(String bookId) {
        String zero = bookDirWithSeparator(bookId);
        return zero != null ? zero + "book.q" : null;
    }

    /**
     * 获得qct文件路径
     *
     * @param bookDir
     * @param chapterIndex
     * @return
     */
    public static String getChapterQctPathWithSlash(String bookDir, int chapterIndex) {
        // Unlike the other chapter helpers, this one takes a ready-made directory, adds "/" only
        // when the directory lacks one, and returns an empty string rather than null on invalid
        // input; both "dir" and "dir/" with chapter 3 give "dir/3.qct".
        if (bookDir != null && bookDir.length() > 0 && chapterIndex > 0) {
            StringBuffer buf = new StringBuffer();
            buf.append(bookDir);
            if (!bookDir.endsWith("/")) {
                buf.append("/");
            }
            buf.append(chapterIndex).append(".qct");
            return buf.toString();
        } else {
            return "";
        }
    }

    /**
     * A mark with no chapter position is rewritten as a one-chapter book at index 1, so
     * prepareBookFile always sees a positive index; this change is stored in the mark itself. A
     * null mark gives null. This method and prepareBookFile are synchronized on the class, so two
     * callers cannot migrate or convert files at the same time.
     */
    public static synchronized File getBookFile(Mark mark) {
        if (mark == null)
            return null;
        if (mark.getChapterIndex() <= 0) {
            mark.setChapterIndex(1);
            mark.setChapterCount(1);
        }
        return prepareBookFile(mark);
    }

    /**
     * Resolves the .qct file for the mark's current chapter and upgrades older storage on the way.
     * It returns null when the book key is null or the index is not positive. Otherwise it returns
     * the .qct File whether or not that file exists, so callers must check exists(). The lookup
     * order is .qct, then .qrt, then the old .txt path, which is renamed to .qrt and then
     * converted.
     */
    private static synchronized File prepareBookFile(Mark mark) {
        String bookId = mark.getBookId() + "";
        String bookKey = mark.getBookKey();
        int chapterIndex = mark.getChapterIndex();
        String title = mark.getBookTitle();
        File op = null;
        if (bookKey != null && chapterIndex > 0) {
            String bookPath = bookPathForId(mark.getBookId());
            if (bookPath != null) {
                File bookDir = new File(bookPath);
                // A missing book folder is first restored by renaming the old
                // [onlineDir]/[bookId][bookKey] folder, so chapters downloaded earlier stay
                // readable; an empty folder is created only when that old folder is also absent.
                if (!bookDir.exists()) {
                    String oldDirPath = getFileSubPath(bookId, bookKey);
                    File oldDir = new File(oldDirPath);
                    if (oldDir.exists()) {
                        oldDir.renameTo(bookDir);
                    } else {
                        FileUtils.ensureDir(bookDir);
                    }
                }
                //try read qct file
                String path = getBookPartPath(bookId, chapterIndex) + ".qct";
                op = new File(path);

                // When no .qct exists, a .qrt file (or an old .txt moved to the .qrt name) is
                // turned into the .qct by copyDecryptedFile, which deletes the .qrt on success. A
                // failure is only logged, so the returned File may not exist.
                if (!op.exists()) {
                    //try read qrt file
                    String qrtPath = getBookPartPath(bookId, chapterIndex) + ".qrt";
                    File qOp = new File(qrtPath);
                    if (qOp != null && !qOp.exists()) {
                        //try read old path
                        File oldOp = new File(getOnlineBookPath(bookId, bookKey, chapterIndex, title) + ".txt");
                        if (oldOp.exists()) {
                            oldOp.renameTo(qOp);
                        }
                    }
                    if (qOp.exists()) {
                        try {
                            copyDecryptedFile(qOp, op);
                        } catch (IOException e) {
                            Log.printErrStackTrace("OnlineTagHandle", e, null, null);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return op;
    }


    /**
     * Rebuilds the older per-chapter text path from onlineDir, bookId and bookKey joined directly,
     * then "/", the chapter index padded to five digits, and the cleaned title. For example, id
     * 123, key k, chapter 7 and title T give [onlineDir]123k/00007T. Any missing part gives null.
     */
    public static String getOnlineBookPath(String bookId, String bookKey, int chapterIndex, String title) {
        StringBuffer buffer = null;
        if (bookId.length() > 0 && bookKey != null && chapterIndex > 0 && title != null) {
            buffer = new StringBuffer();
            buffer.append(StoragePaths.onlineDir).append(bookId).append(bookKey).append("/").append(padChapterIndex(chapterIndex)).append(encodeFileName(title));
            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * This is the .qct path without its extension, so prepareBookFile can try both .qct and .qrt.
     * It returns null for a null or empty id or an index below 1.
     */
    private static String getBookPartPath(String bookId, int chapterIndex) {
        StringBuffer buffer = null;
        if (bookId != null && bookId.length() > 0 && chapterIndex > 0) {
            buffer = new StringBuffer();
            buffer.append(bookDir(bookId)).append(File.separator).append(chapterIndex);
            return buffer.toString();
        } else {
            return null;
        }
    }

    /**
     * Left-pads with zeros to five characters, so 7 gives 00007 and 123 gives 00123. An index with
     * five or more digits, e.g. 123456, comes back unchanged because the loop does not run.
     */
    public static String padChapterIndex(int chapterIndex) {
        String c = chapterIndex + "";
        String CHAPTER_PAD = "00000";
        StringBuffer buffer = new StringBuffer();
        for (int i = c.length(); i < CHAPTER_PAD.length(); i++) {
            buffer.append(0);
        }
        buffer.append(c);
        return buffer.toString();
    }


    // 针对部分网络回来的字符串进行特殊处理
    public static String encodeFileName(String s) {
        // Each carriage return or line feed becomes a space before invalid file-name characters
        // are removed, so "A\r\nB" becomes "A  B" (two spaces) at this step.
        String r = "\r|\n";
        String ss = s.replaceAll(r, " ");
        return FileNameUtils.removeInvalidFileChars(new StringBuffer(ss));
    }


    /**
     * This is the older book folder that prepareBookFile renames into place: onlineDir, a
     * separator, then bookId and the cleaned book key with no separator between them. It returns
     * null for an empty id or a null key.
     */
    public static String getFileSubPath(String bookId, String bookKey) {
        if (bookId.length() > 0 && bookKey != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(StoragePaths.onlineDir).append(File.separator).append(bookId).append(FileNameUtils.removeInvalidFileChars(new StringBuffer(bookKey)));
            return buf.toString();
        }
        return null;
    }

    /**
     * Streams src through CryptoUtil.decrypt in 1050-byte reads into dest.tmp, then renames the
     * temp file to dest and deletes src. Because the output goes to a temp file first, dest only
     * appears once the loop has finished. Any stale temp file is removed up front. The finally
     * block closes the streams and deletes the temp file, so an exception leaves src in place and
     * no partial .tmp behind.
     */
    private static void copyDecryptedFile(File src, File dest) throws IOException {
        BufferedInputStream bis = null;
        byte[] buf = new byte[1050];
        File destFileTmp = null;

        DataOutputStream dos = null;
        FileOutputStream fileOutputStream = null;
        int readLen;
        try {
            destFileTmp = new File(dest.getAbsolutePath() + ".tmp");
            FileUtils.forceDeleteFile(destFileTmp);
            destFileTmp.createNewFile();
            bis = new BufferedInputStream(new FileInputStream(src));
            fileOutputStream = new FileOutputStream(destFileTmp);
            dos = new DataOutputStream(fileOutputStream);
            while ((readLen = bis.read(buf)) != -1) {
                byte[] encrypt = buf;
                // Only the first readLen bytes of the result are written, so a short final read of
                // e.g. 300 bytes adds 300 bytes to the output.
                dos.write(CryptoUtil.decrypt(encrypt), 0, readLen);
            }
            destFileTmp.renameTo(dest);
            src.delete();
        } finally {
            if (bis != null) {
                bis.close();
            }
            if (dos != null) {
                dos.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            if (destFileTmp != null) {
                FileUtils.forceDeleteFile(destFileTmp);
            }
        }
    }

    /**
     * Does nothing for a null id or a null or empty list. Paths are computed on the calling thread
     * and captured in a final list. The deletions run later as a ReaderIOTask on TaskScheduler, so
     * the files may still exist when this method returns.
     */
    public static synchronized void deleteChapterFiles(String bookId, List<Integer> chapterIds) {
        if (bookId != null && chapterIds != null && chapterIds.size() > 0) {
            final List<String> toDelChapterPaths = new ArrayList<String>();
            for (Integer i : chapterIds) {
                toDelChapterPaths.add(getChapterFilePath(bookId, i));
            }
            ReaderIOTask readerIOTask = new ReaderIOTask() {

                @Override
                public void run() {
                    for (String path : toDelChapterPaths) {
                        File op = new File(path);
                        if (op.exists()) {
                            // Each file is first renamed to its path plus "del" and the renamed
                            // file is deleted, which frees the chapter path at once; if the rename
                            // fails, the original file is deleted directly.
                            File delFile = new File(path + "del");
                            File toDeleteFile = delFile;
                            if (!op.renameTo(delFile)) {
                                toDeleteFile = op;
                            }
                            toDeleteFile.delete();
                        }
                    }
                }
            };
            TaskScheduler.getInstance().addTask(readerIOTask);
        }
    }
}
