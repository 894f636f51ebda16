/*
 * Static factory methods that each build a fresh Mark through chained setters, from a bare id, a
 * download task, a local file, a database row, a JSON shelf item or loose parts. The methods share
 * no state. createFromJson relies on computeBookType to choose the type code from resType and the
 * download info. Only createFromLocalFile reads anything from disk: it opens EPUB files to take
 * their metadata.
 */
package com.qq.reader.common.mark;

import android.database.Cursor;

import com.dravovel.nyb.R;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.utils.ResourceUtil;
import com.tencent.mars.xlog.Log;

import format.epub.common.book.BookAuthor;
import format.epub.common.book.BookEPub;

import java.util.List;

import org.json.JSONObject;

public class MarkFactory {

	public static Mark createFromId(Long id){
		return new Mark().setBookId(id);
	}
	
	/**
	 * 把下载任务转换成Mark对象
	 */
	public static Mark createFromDownloadTask(DownloadBookTask task) {

		// Downloaded books get type 3 and finish state 1, and the mark time is stamped with the
		// current clock.
		return new Mark().setType(3).setFilePath(task.getFilePath()).setBookName(task.getName())
				.setMarkTime(System.currentTimeMillis()).setBookId(task.getId())
				.setAuthor(task.getAuthor()).setDiscount(task.getmDiscount())
				.setDiscountEndTime(task.getmDiscountEndtime())
				.setDownloadInfo(task.getmDownloadInfo())
				.setFinishState(1);
	}

	public static Mark createFromTextAt(long id, String actionData) {
		// Type 4, with the action data stored in the book-name field.
		return new Mark().setType(4)
				.setMarkTime(System.currentTimeMillis()).setBookId(id).setBookName(actionData);
	}

	public static Mark createFromOffset(long id, long offset) {
		// Type 4 again, but the offset is stored through setCloudSyncTime rather than setOffset.
		return new Mark().setType(4)
				.setMarkTime(System.currentTimeMillis()).setBookId(id).setCloudSyncTime(offset);
	}
	
	public static Mark createFromLocalFile(String name, String path) {
		// Defaults come first (type 1, the anonymous-author string), so a non-EPUB file, or one
		// whose metadata fails to load, still gets a usable mark.
		Mark m = new Mark().setBookName(name).setFilePath(path).setType(1)
				.setMarkTime(System.currentTimeMillis())
				.setAuthor(ResourceUtil.getString(R.string.anonymity));// 作者未知
		// The extension check ignores case, so "Book.EPUB" is opened too; a null name skips the
		// EPUB branch entirely.
		if (name != null && name.toLowerCase().endsWith(".epub")) {
			try {
				BookEPub ep = BookEPub.createBookForFile(path, 0L);
				if (ep != null) {
					try {
					ep.readMetaInfo();
					String bookName = ep.getBookName();
					// A blank or whitespace-only title in the metadata leaves the file name in
					// place.
					if(bookName!=null && bookName.trim().length()>0){
						m.setBookName(bookName);
					}
					List<BookAuthor> authors = ep.authors();
					// With no authors listed, the author becomes an empty string, not the
					// anonymous default; EPUB marks also get encoding 101.
					m.setAuthor(authors.size() > 0 ? authors.get(0).name : "").setEncoding(101);
					} finally {
						// This runs in finally, so the EPUB handle is released even when
						// readMetaInfo or the author lookup throws.
						format.epub.common.helper.EPubHelper.release(ep);
					}

				}
			} catch (Error e) {
				// Only Errors are caught here, and the partly filled mark is still returned;
				// exceptions pass to the caller.
				Log.printErrStackTrace("SearchLocalBookActivity", e, null, null);
			}

		}
		return m;
	}
	
	public static Mark createFromCursor(Cursor cursor){
		// The cursor must already sit on a row whose columns 0 to 27 follow this exact order,
		// because they are read by position.
		int id = cursor.getInt(0);
        long time = cursor.getLong(1);
        String url = cursor.getString(2);
        String title = cursor.getString(3);
        String fileName = cursor.getString(4);
        int type = cursor.getInt(5);
        long offset = cursor.getLong(6);
        boolean recommend = cursor.getInt(7)!=0;
        long fileModify = cursor.getLong(8);
        String md5 = cursor.getString(9);
        int chapterId = cursor.getInt(10);
        int chaperIndex = cursor.getInt(11);
        boolean gravity = cursor.getInt(12)!=0;
        String shelfmark = cursor.getString(13);
        long marktime = cursor.getLong(14);
        boolean mustsync = cursor.getInt(15)!=0;
        int lastchapterid = cursor.getInt(16);
        long updatedate = cursor.getLong(17);
        String lastchaptername = cursor.getString(18);
        boolean finished = cursor.getInt(19)!=0;
        String downloadinfo = cursor.getString(20);
        String enc = cursor.getString(21);
        int lastchapter = cursor.getInt(22);
        String ext_bid = cursor.getString(23);
        int resType = cursor.getInt(24);
        boolean mIsLocal =  cursor.getInt(25)!=0;
        boolean isAudio = cursor.getInt(26)!=0;
        long vipFreeEndTime = cursor.getLong(27);
        // These last three columns are found by name, so they do not need fixed positions in the
        // query.
        String free_end_time = cursor.getString(cursor
                .getColumnIndex("LimitFreeEndTime"));
        int discount = cursor.getInt(cursor
                .getColumnIndex("discount"));
        int userLoginType = cursor.getInt(cursor
        		.getColumnIndex("login_status"));
        
		// Each value goes to the setter in its chain position, not the one its local name
		// suggests; for example, column 0 feeds setType and column 4 feeds setBookName.
		return new Mark().setType(id)
            .setBookId(time)
            .setFilePath(url)
            .setBookName(fileName)
            .setAuthor(title)
            .setEncoding(type)
            .setOffset(offset)
            .setRecommend(recommend)
            .setMarkTime(fileModify)
            .setMd5(md5)
            .setChapterId(chapterId)
            .setChapterIndex(chaperIndex)
            .setGravity(gravity)
            .setIntro(shelfmark)
            .setLastModifyTime(marktime)
            .setMustSync(mustsync)
            .setTotalChapters(lastchapterid)
            .setUpdateTime(updatedate)
            .setLastChapterName(lastchaptername)
            .setFinished(finished)
            .setExtraInfo(downloadinfo)
            .setDownloadInfo(enc)
            .setLastReadChapter(lastchapter)
            .setExtBookId(ext_bid)
            .setDrm(resType)
            .setLocal(mIsLocal)
            .setAudio(isAudio)
            .setCloudSyncTime(vipFreeEndTime)
            .setDiscountEndTime(free_end_time)
            .setDiscount(discount)
            .setLoginStatus(userLoginType);
	}

    public static Mark createFromJson(JSONObject itemToShelf) {
        // The opt getters never throw on a missing key: they return 0 for numbers and an empty
        // string for text.
        long bid  = itemToShelf.optLong("id");
        String bName = itemToShelf.optString("title");
        String downLoadInfo = itemToShelf.optString("downloadinfo");
        int enc = itemToShelf.optInt("drm");
        int isFinish = itemToShelf.optInt("finished");
        int totalChapter = itemToShelf.optInt("totalChapters");
        // A missing or non-positive totalChapters falls back to lastChapter; for example,
        // totalChapters absent plus lastChapter 120 gives 120.
        if (totalChapter == 0 || totalChapter < 0)
        {
            totalChapter = itemToShelf.optInt("lastChapter");
        }
        String author = itemToShelf.optString("author");
        String intro = itemToShelf.optString("intro");
        int resType = itemToShelf.optInt("resType");
        long updateDate = itemToShelf.optLong("updateDate");
        String   lastChapter = itemToShelf.optString("lastChapterName");
        String free_end_time = itemToShelf.optString("discountEndtime");
        int discount = itemToShelf.optInt("discount");
        long vipFreeEndTime = itemToShelf.optLong("vipFreeEndTime");
        long cloupSynTime = itemToShelf.optLong("cloudSynTime");
        int chaperid =itemToShelf.optInt("chapterid");
        int offset =itemToShelf.optInt("offset");
        
        Mark mark =new Mark().setMarkTime(System.currentTimeMillis()) //marktime
        .setBookId(bid).setBookName(bName).setDownloadInfo(downLoadInfo).setDrm(enc)
            .setFinishState(isFinish).setTotalChapters(totalChapter).setAuthor(author).setIntro(intro).setType(computeBookType(downLoadInfo, resType)).setDiscountEndTime(
                    free_end_time).setDiscount(discount).setVipFreeEndTime(vipFreeEndTime).setCloudSyncTime(cloupSynTime).setLastReadChapter(chaperid).setOffset((long)offset);
          // The update date and last chapter name are recorded only when finished is 0.
          if(isFinish==0){//未完结
            mark.setUpdateTime(updateDate).setLastChapterName(lastChapter);
          
        }
        return mark;
    }

    public static int computeBookType(String downLoadInfo, int resType) {
        // resType 2 gives 4 and resType 3 gives 5; any other resType parses the download info,
        // giving 2 when it is not downloadable and 3 otherwise.
        int fileType = 3;
        if (resType == 2)
            fileType = 4;
        else
            if (resType == 3)
                fileType = 5;
            else
            {
                DownloadInfoParser checker = new DownloadInfoParser();
                checker.parse(downLoadInfo);
                if (!checker.isDownloadable())
                    fileType = 2;
            }
        return fileType;
    }

    /**
     * 由文件名、路径和修改时间创建
     */
	public static Mark createFromRecord(String fileName, String bookPath,
			long date) {
		// Type 11; the record date goes into the last-modify time, and the mark time stays unset.
		return new Mark().setType(11).setBookName(fileName)
        	.setFilePath(bookPath).setLastModifyTime(date);
	}

    public static Mark createFromParts(int fileType, String id,
            long lastModify, String fileName) {
        // Long.valueOf throws NumberFormatException when id is null or not a decimal number.
        return new Mark().setType(fileType)
            .setBookId(Long.valueOf(id))
            .setLastModifyTime(lastModify)
            .setBookName(fileName);
    }

}
