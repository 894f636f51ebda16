/*
 * Scans a local book file byte by byte on a background thread, splits it at newline bytes and
 * turns qualifying lines into chapter marks. startParse resets the state and starts ParseThread.
 * The thread reports each mark to the listener with code 301. At the end of the file it saves all
 * marks through MarkDbHandler and sends 300 to both listeners, or it sends 302 if
 * setCancelled(true) stopped it. Found marks collect in a static list shared through the single
 * instance, which getParsedMarks, getMarksArray and loadMarks read or fill.
 */
package com.qq.reader.module.bookchapter;

import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.encoding.TextDecoder;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ChapterParser {
    /**
     * 逐行扫描本地文件，解析出章节书签
     */

    private static final String placeholderName = "";
    private static final String placeholderText = "";
    private static final int maxLineLength = 200; // 最大行长度
    /**
     * Static and created by the first getInstance, so it is null until then. Each new scan clears
     * it before filling it.
     */
    private static ArrayList<Mark> parsedMarks = null; // 书签列表
    private static ChapterParser instance = null;
    private String regex = ""; // 正则表达式
    private Pattern filterPattern;

    /**
     * Volatile because the scan thread writes it and other threads read it through isParsing.
     * startParse sets it true, and the end of ParseThread sets it back to false.
     */
    private volatile boolean parsing = false; // 是否正在解析
    private ParseListener listener;
    private ParseListener secondListener;
    private int[][] blockOffsets = new int[][]{}; // 偏移块
    private int parseType;
    /**
     * How many bytes of the current line have matched the selected offset block so far. It is
     * reset to 0 at each newline.
     */
    private int matchIndex = 0;
    private String filePath; // 文件路径
    private String bookId; // 书籍Id
    private volatile boolean cancelled = false; // 是否已取消
    /**
     * Written by the scan thread and read by getProgress without locking.
     */
    private long bytesRead = 0, totalBytes = 0; // 已读字节数、总字节数
    /**是否需要在下一个结果之前先通知监听器303**/
    private volatile boolean pendingHeader = false;



    private ChapterParser() {

    }

    public static synchronized ChapterParser getInstance() {
        if (instance == null) {
            instance = new ChapterParser();
            ChapterParser.parsedMarks = new ArrayList<Mark>();
        }
        return instance;
    }

    /**
     * Drops the singleton and empties the shared list; the next getInstance builds a fresh
     * instance with a new list.
     */
    public static void reset() {
        instance = null;
        parsedMarks.clear();
    }

    public boolean isParsing() {
        return parsing;
    }

    /**
     * 开始解析文件目录，输入文件的路径、所对应的书籍id和书签Mark提供的类型
     * @param type 书签类型
     * @param filePath 文件路径
     * @param bookId 书籍id
     * @param isPdf 未使用
     */
    public synchronized void startParse(int type, String filePath, String bookId, boolean isPdf) {
        // A call during a scan starts nothing. It only sends 303 to a listener attached since the
        // last result, so a late listener learns that results are coming.
        if(parsing){
            //正在解析时不重复启动，需要时通知监听器303
            try {
                if(listener != null && pendingHeader) {
                    pendingHeader = false;
                    listener.onParseResult(303, null);
                }
            } catch (Exception e) {
                Log.printErrStackTrace("ChapterParser", e, null, null);
            }
            return;
        }
        parsing = true;
        // Progress counters and the target are reset before the thread starts, so getProgress and
        // the thread see the new file's values.
        bytesRead = totalBytes = 0;
        parseType = type;
        this.filePath = filePath;
        this.bookId = bookId;
        cancelled = false;

        regex = "";
        /**
         * 预编译filter
         */
        filterPattern = Pattern.compile(regex);
        new ParseThread().start();
    }


    /**
     * 设置后解析线程会在处理下一个字节时停止.
     * @param cancelled 发起停止解析
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * 获取已解析到的所有书签。
     *
     * @return 返回已解析书签的list集合
     */
    public List<Mark> getParsedMarks() {
        return parsedMarks;
    }

    /**
     * 把书签的list列表转换为数组。
     * @return Mark[] 已解析的书签，列表为空时返回null
     */
    public Mark[] getMarksArray() {
        Mark[] marks = null;

        if (parsedMarks.size() > 0) {
            marks = new Mark[parsedMarks.size()];
            parsedMarks.toArray(marks);
        }

        return marks;
    }

    /**
     * 书签列表为空时加载书签
     * @param marks  书签的数组
     */

    public void loadMarks(Mark[] marks) {
        // Fills only an empty list, so marks already parsed or loaded are never mixed with a
        // stored array. Null or empty input is ignored.
        if (marks == null || marks.length <= 0 || parsedMarks.size() != 0) {
            return;
        }

        for (Mark mark : marks) {
            parsedMarks.add(mark);
        }
    }

    private boolean matchesFilter(String value) {
        if (filterPattern.matcher(value).find()) {
            // 符合某条规则的情况
            return true;
        }
        return false;
    }

    /**
     * 根据当前字节更新匹配位置
     * @param b 当前字节
     * @param blockIndex 偏移块的下标
     */
    private void updateMatchIndex(byte b, int blockIndex) {
        // Advances by one when the byte equals the next expected value of the block. A mismatch
        // steps back by one rather than to zero, and once the whole block has matched, matchIndex
        // stays at its length. Example with a two-value block: match, mismatch, match, match gives
        // 1, 0, 1, 2.
        if (matchIndex < blockOffsets[blockIndex].length && blockOffsets[blockIndex][matchIndex] == b) {
            matchIndex++;
        } else {
            if (matchIndex < blockOffsets[blockIndex].length && matchIndex > 0) {
                matchIndex--;
            }
        }
    }

    /**
     * 获取当前解析的进度。
     *
     * @return 返回当前文件解析的进度，用比例进行表示。
     */
    public double getProgress() {
        // The fraction of bytes scanned against the file length; for example, 75 KB read of 300 KB
        // gives 0.25.
        return bytesRead / (double) totalBytes;
    }

    /**
     * 解析过程的回调
     */
    public interface ParseListener {
        /**
         * 几种返回状态码: 301 解析到一个mark，返回mark对象 300 解析完成
         * 302 取消解析 303 开始接收解析结果
         *
         * @param resultCode 解析的结果码。
         * @param mark 一个书签，仅301时不为空。
         */
        void onParseResult(int resultCode, Mark mark);
    }

    /**
     * 设置书签解析的回调
     * @param listener 解析状态的接口
     */
    public synchronized void setListener(ParseListener listener) {
        // Flags the new listener so that the first result it receives is preceded by a 303.
        pendingHeader = true;
        this.listener = listener;
    }

    public synchronized void clearListener(){
        this.listener = null;
    }
    /**
     * 设置第二个解析回调，只接收解析完成(300)的通知。
     * @param l
     */
    public synchronized void setSecondListener(ParseListener l) {
        this.secondListener = l;
    }

    public synchronized void clearSecondListener() {
        secondListener = null;
    }

    /**
     * 解析线程，逐字节读取文件直到文件末尾。
     */
    private class ParseThread extends Thread {

        @Override
        public void run() {
            // Clears marks from any earlier scan so the shared list holds only this file's
            // results.
            if (parsedMarks.size() != 0) {
                parsedMarks.clear();
            }

            int blockIndex = 0;
            /**
             * 解析偏移块类型
             */
            switch (parseType) {
                case 1:
                    blockIndex = 1;
                    break;
                case 2:
                case 12:
                case 14:
                    blockIndex = 3;
                    break;
                case 4:
                case 10:
                    blockIndex = 0;
                    break;
                case 8:
                    blockIndex = 2;
                    break;
                default:
                    break;
            }

            // Only the first 200 bytes of a line are stored. Longer lines are still counted but
            // never become marks.
            byte[] lineBuffer = new byte[maxLineLength]; // 行缓冲
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(filePath, "");
                totalBytes = raf.length();

                // markList holds the file offset where the current line starts, and that offset
                // becomes the mark's start point.
                long currentLineOffset = 0, fileOffset = 0, markList = 0; // 当前行长度、文件偏移、当前行起始位置
                int bytesProcessed = 0; // 本次读取的字节数

                // Reads in chunks of at most 150 KB, or the whole file if it is smaller, which
                // bounds memory for large books.
                byte[] buffer = new byte[Math.min((int) raf.length(), 150 * 1024)]; // 文件缓冲
                while (fileOffset < raf.length()) {
                    bytesProcessed = (int) Math.min(buffer.length, raf.length() - fileOffset);
                    raf.read(buffer, 0, bytesProcessed);
                    fileOffset += bytesProcessed;

                    for (int i = 0; i < bytesProcessed; i++) {
                        // 停止解析
                        if (cancelled) {
                            return;
                        }

                        /**
                         * 在有分页偏移量、字符的情况下
                         * 若当前字节并非换行符，更新匹配格式所占的字节数。
                         * 若是换行符，则为换行，若符合换行标识、设定的最大行长度且符合格式的情况下建立一个书签。
                         */
                        if (buffer[i] == ('\n')) {// 如果换行
                            // A line becomes a candidate only if it is 2 to 199 bytes long and its
                            // whole offset block matched. For example, a 250-byte line fails the
                            // length test.
                            if (currentLineOffset < lineBuffer.length && currentLineOffset > 1 && matchIndex == blockOffsets[blockIndex].length) {/*
																																			 * 创建书签是根据添加的标志位来判断
																																			 */
                                byte[] tmpCBuf = new byte[(int) currentLineOffset];
                                System.arraycopy(lineBuffer, 0, tmpCBuf, 0, tmpCBuf.length);

                                // The mark type also selects how the bytes are decoded before the
                                // filter is applied.
                                String tmpStr = TextDecoder.decode(tmpCBuf, parseType);
                                if (matchesFilter(tmpStr)) {
                                    Mark mark = MarkFactory.createFromRecord(bookId, filePath, totalBytes);
                                    tmpStr = tmpStr.replaceAll(placeholderText, placeholderName);
                                    mark.setStartPoint(markList).setType(parseType).setChapterName(ResourceUtil.formatTitle(tmpStr, true));
                                    try {
                                        if (listener != null) {
                                            // 303 goes out once per listener registration, just
                                            // before that listener's first 301.
                                            if(pendingHeader) {
                                                pendingHeader = false;
                                                listener.onParseResult(303, null);
                                            }
                                            listener.onParseResult(301, mark);
                                        }
                                    } catch (Exception e) {
                                        // A listener exception ends the scan early, but the
                                        // finally block still saves the marks found so far and
                                        // sends 300. The mark that caused the exception is not
                                        // added.
                                        Log.printErrStackTrace("MyThread", e, null, null);
                                        return;
                                    }
                                    parsedMarks.add(mark);
                                }
                            }

                            // Reset at every newline, whether or not a mark was made.
                            matchIndex = 0;
                            currentLineOffset = 0;

                            /**
                             * 若blockIndex为1，额外跳过换行符后的一个字节。
                             */
                            if (blockIndex == 1) {
                                i += 1;
                                bytesRead += 1;
                            }
                            // The next line starts one byte after the newline, or two bytes after
                            // when blockIndex is 1. Example: a newline at offset 10 leaves
                            // bytesRead at 10 here, so markList is 11, or 12 once the extra byte
                            // is skipped.
                            markList = bytesRead + 1;
                        } else {
                            /**
                             * 行缓冲未满时记录当前字节并更新匹配位置
                             */
                            if (currentLineOffset < lineBuffer.length) {
                                updateMatchIndex(buffer[i], blockIndex);
                                lineBuffer[(int) currentLineOffset] = buffer[i];
                            }
                            currentLineOffset++;
                        }
                        bytesRead++;
                    }
                }
            } catch (Exception e) {
                Log.printErrStackTrace("MyThread", e, null, null);
                e.printStackTrace();
            } finally {
                /**
                 * 文件结束
                 */
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        Log.printErrStackTrace("MyThread", e, null, null);
                        e.printStackTrace();
                    }

                    if (cancelled) {
                        try {
                            if (listener != null) {
                                pendingHeader = false;
                                listener.onParseResult(302, null);
                            }
                        } catch (Exception e) {
                            Log.printErrStackTrace("MyThread", e, null, null);
                            // Each early return resets parsing itself, because it skips the
                            // assignment at the end of the block.
                            parsing = false;
                            return;
                        }
                    } else {
                        // A file with no qualifying lines still gets one mark at offset 0, so the
                        // list is not empty when it is saved.
                        if (parsedMarks.size() == 0) {
                            /**
                             * 如果书签列表大小为0，则新建一个空的Mark，保存书籍id、文件路径、文件大小、偏移量、书签的类型。
                             */
                            Mark mark = MarkFactory.createFromRecord(bookId, filePath, totalBytes);
                            mark.setStartPoint(0L).setType(parseType).setChapterName(ResourceUtil.formatTitle(placeholderName, false));
                            try {
                                if (listener != null) {
                                    pendingHeader = false;
                                    listener.onParseResult(301, mark);
                                }
                            } catch (Exception e) {
                                Log.printErrStackTrace("MyThread", e, null, null);
                                parsing = false;
                                return;
                            }
                            parsedMarks.add(mark);
                        }

                        // Saving happens before the 300 notification, so a listener reacting to
                        // 300 finds the marks already stored.
                        MarkDbHandler.getInstance().saveChapterMarks(filePath, getMarksArray(), true);
                        try {
                            if (listener != null) {
                                pendingHeader = false;
                                listener.onParseResult(300, null);
                            }
                            if (secondListener != null) {
                                secondListener.onParseResult(300, null);
                            }
                        } catch (Exception e) {
                            Log.printErrStackTrace("MyThread", e, null, null);
                            parsing = false;
                            return;
                        }
                    }
                }
                // Cleared only after the notifications, so a startParse called from inside a 300
                // or 302 callback is still refused.
                parsing = false;
            }

        }
    }
}
