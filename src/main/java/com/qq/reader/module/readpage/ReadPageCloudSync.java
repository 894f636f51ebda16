/*
 * Tracks a cloud reading-progress mark for the open book, sends it to CloudSyncManager and turns
 * sync results into messages on the supplied Handler. initCloudTag, also called by
 * pushReadingProgress, must set cloudTag before commitBookCloudSync can do anything, and the
 * listener's result handling reads it too. setPageMarks supplies the per-page start points that
 * calcPageIndexAndOffset and calcPosition use to convert in either direction between a book
 * position and a 1-based page index with an in-page offset. Every submitted action carries this
 * object's hashCode as owner id and uses the shared listener.
 */
package com.qq.reader.module.readpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.db.handle.MarkRecordHandle;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.bookmark.MarkRecord;
import com.qq.reader.config.ChannelHelper.ReaderSettings;
import com.qq.reader.cservice.cloud.CloudSyncEvent;
import com.qq.reader.cservice.cloud.CloudSyncListener;
import com.qq.reader.cservice.cloud.CloudSyncManager;
import com.qq.reader.cservice.cloud.CloudSyncResult;
import com.qq.reader.cservice.cloud.action.CloudAction;
import com.qq.reader.cservice.cloud.action.CloudCommitProgressAction;
import com.qq.reader.cservice.cloud.action.CloudSyncProgressAction;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.epub.EpubReadEngine;
import com.qq.reader.readengine.model.BookTxt;
import com.qq.reader.readengine.model.BookUmd;
import com.qq.reader.readengine.model.IBook;
import com.tencent.mars.xlog.Log;

import format.epub.common.book.BookEPub;

import java.util.ArrayList;

public class ReadPageCloudSync {

	private Context context;
	private Mark cloudTag;
	/**
	 * Start points of the pages in order, with index i holding page i+1; null until setPageMarks
	 * is called.
	 */
	private Mark[] pageMarks = null;
	private Handler handler;

	private CloudSyncListener syncListener = null;
	/**
	 * Volatile because the sync callback writes it and commitBookCloudSync reads it; once a
	 * successful result arrives, it lets commits through even while the local mark is still
	 * pending sync.
	 */
	private volatile boolean hasSynced = false;// 是否同步成功

	public ReadPageCloudSync(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		syncListener = new CloudSyncListener() {

			@Override
			public void onSyncResult(CloudSyncResult result,
					boolean isLocalMattel) {
				// Status 100 only posts message 10012 and skips the rest of the result handling.
				if (result.getStatus() == 100) {
					if (handler != null) {
						handler.sendEmptyMessage(10012);
					}
					return;
				}
				// Results with a non-zero code are ignored; statuses 0 and -1 mark success without
				// touching cloudTag.
				if (result.getResultCode() == 0) {
					hasSynced = true;

					switch (result.getStatus()) {
					case 0:
					case -1:
						break;
					default:

						// This branch relies on cloudTag already being set; if the tag was never
						// synced and the cloud reports the start of the book (page 0 or 1 at
						// offset 0), only the cloud sync time is adopted.
						if (cloudTag.getSyncTime() == 0
								&& ((result.getPageIndex() == 1 || result
										.getPageIndex() == 0) && result
										.getPageOffset() == 0)) {
							cloudTag.setSyncTime(result.getSyncTime());
						} else {
							Mark resultCloudTag = MarkFactory
									.createFromOffset(result.getBookId(),
											result.getSyncTime());
							resultCloudTag.setPageIndex(result.getPageIndex());
							resultCloudTag.setStartPoint(result.getPageOffset());
							if (cloudTag != null) {
								Log.d("bookshelfCloud", "mCloudTag.getSyncTime="
										+ cloudTag.getSyncTime()
										+ "\n\nresultCloudTag="
										+ resultCloudTag.getSyncTime());
							}
							// For the same book the cloud sync time is always adopted, and when
							// compareProgress is negative the result is also posted to the handler
							// as message 2000.
							if (cloudTag.isSameBook(resultCloudTag)) {

								int point = cloudTag
										.compareProgress(resultCloudTag);
								if (point >= 0) {
									cloudTag.setSyncTime(result.getSyncTime());
								} else {
									cloudTag.setSyncTime(result.getSyncTime());
									if (handler != null) {
										Message msg = handler.obtainMessage();
										msg.what = 2000;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								}
							}
						}
						break;
					}
					return;
				}
			}

			@Override
			public void onSyncEvent(CloudSyncEvent result) {
				if (handler != null) {
					// The event object travels as the obj of message 10010.
					Message msg = handler.obtainMessage(10010, result);
					msg.sendToTarget();
				}
			}
		};

	}

	public void registerCloudListener() {
		// Registered under hashCode, the same id that is set as owner on every submitted action.
		CloudSyncManager.getInstance(context).registerListener(hashCode(), syncListener);
	}

	// 保存page mark，用来计算页码
	public void setPageMarks(Mark[] pageMarks) {
		this.pageMarks = pageMarks;
	}

	public void pushReadingProgress(BaseReadEngine readEngine, IBook book,
			Object chapterMark) {
		initCloudTag(readEngine, book, chapterMark);
		if (cloudTag == null) {
			return;
		}
		CloudAction cloudSaveReq = new CloudSyncProgressAction(
				cloudTag.getBookId(), cloudTag.getPageIndex(), (int) cloudTag.getStartPoint(),
				cloudTag.getSyncTime());
		cloudSaveReq.setOwnerId(hashCode());
		// The chapter id and offset come from the stored record for the book's net id, and default
		// to 0 when there is no record.
		MarkRecord record = MarkRecordHandle.getInstance().queryRecord(
				null, book.getBookNetId());
		if (record != null) {
			cloudSaveReq.setChapterId(record.getChapterId());
			cloudSaveReq.setChapterOffset(record.getChapterOffset());
		} else {
			cloudSaveReq.setChapterId(0);
			cloudSaveReq.setChapterOffset(0);
		}

		CloudSyncManager.getInstance(context).submitAction(cloudSaveReq, false, syncListener);
	}

	public void initCloudTag(BaseReadEngine readEngine, IBook book,
			Object chapterMark) {
		int[] pageIndexOffset = { 1, 0 };// 页码，页内偏移
		// Runs only while cloudTag is null, so the first call that creates a tag fixes it for the
		// life of this object.
		if (cloudTag == null) {
			ArrayList<Mark> cachedMarks = MarkDbHandler.getInstance().getRecentMarks();
			// A cached recent mark for the same book supplies the sync time; the page index and
			// start point come from chapterMark, with the start point truncated to int.
			if (cachedMarks != null && cachedMarks.size() > 0
					&& chapterMark instanceof Mark) {
				Mark currentMark = (Mark) chapterMark;
				long id;
				for (Mark mark : cachedMarks) {
					id = mark.getBookId();

					if (currentMark.getBookId() == id) {
						pageIndexOffset[0] = currentMark.getPageIndex();
						pageIndexOffset[1] = (int) currentMark.getStartPoint();
						cloudTag = MarkFactory.createFromOffset(id, mark.getSyncTime());
						cloudTag.setPageIndex(pageIndexOffset[0]);
						cloudTag.setStartPoint(pageIndexOffset[1]);
						break;
					}
				}
			}

			// Without a cached match, a fresh tag is made only when chapterMark is a Mark with a
			// positive book id; otherwise cloudTag stays null.
			if (cloudTag == null) {
				if (chapterMark != null) {
					long chapId = -1;
					if (chapterMark instanceof Mark) {
						Mark chapterMarkTemp = (Mark) chapterMark;
						chapId = chapterMarkTemp.getBookId();
						pageIndexOffset[0] = chapterMarkTemp.getPageIndex();
						pageIndexOffset[1] = (int) chapterMarkTemp.getStartPoint();
					}
					if (chapId > 0) {
						cloudTag = MarkFactory.createFromId(Long.valueOf(chapId));
						cloudTag.setPageIndex(pageIndexOffset[0]);
						cloudTag.setStartPoint(pageIndexOffset[1]);
					}
				}
			}
		}
	}

	public void commitBookCloudSync(BaseReadEngine readEngine, IBook book,
			Object mark) {
		// Nothing is committed when logged out, or for a read-type-0 book before page marks are
		// set.
		if (!LoginManager.isLoggedIn()
				|| (pageMarks == null && book != null && book.getReadType() == 0)) {
			return;
		}

		if (cloudTag == null) {
			return;
		}
		Mark localTag = MarkDbHandler.getInstance().getMarkByBookId("" + cloudTag.getBookId(),
				true);
		// A commit happens only when a local mark exists and either a sync has succeeded or the
		// local mark is not pending sync.
		boolean isNeedcommit = false;
		if (localTag == null) {
			isNeedcommit = false;
		} else if (hasSynced || !localTag.isSyncPending()) {
			isNeedcommit = true;
		} else {
			Log.i("CLOUD", "doCloudSynCommitBook not update not commit");
		}

		if (isNeedcommit) {
			// mark must be a Mark, otherwise the cast throws.
			Mark pageMark = (Mark) mark;
			long position = 0;
			int startIndex = 0;
			int offsetIndex = -1;
			int[] iO = null;
			CloudAction request = null;
			// A position mark is converted to a page index and offset and uses cloudTag's sync
			// time; a page mark keeps its own values, with the page index capped at its page
			// count, and its own sync time.
			if (pageMark.isPositionMark()) {
				iO = calcPageIndexAndOffset(readEngine, book,
						pageMark.getStartPoint(), false);
				startIndex = iO[0];
				offsetIndex = iO[1];

				position = cloudTag.getBookId();
				request = new CloudCommitProgressAction(
						position, startIndex, offsetIndex,
						cloudTag.getSyncTime());
			} else if (pageMark.isPageMark()) {
				startIndex = pageMark.getPageIndex();
				offsetIndex = (int) pageMark.getStartPoint();
				position = pageMark.getBookId();
				request = new CloudCommitProgressAction(
						position,
						startIndex > pageMark.getPageCount() ? pageMark
								.getPageCount() : startIndex,
						offsetIndex, pageMark.getSyncTime());
			}

			// The local mark is updated and saved only when an action is actually submitted.
			if (request != null && !hasSyncedRecord(request.getActionType())) {
				localTag.setPageIndex(pageMark.getPageIndex());
				localTag.setStartPoint(pageMark.getStartPoint());

				MarkDbHandler.getInstance().updateMark(localTag);
				request.setOwnerId(hashCode());
				CloudSyncManager.getInstance(context).submitAction(request, false, syncListener);
			}

		}
	}

	/**
	 * Returns {page, offset}, starting from {1, -1}, which is returned unchanged when there are no
	 * page marks or the book is of another type.
	 */
	public int[] calcPageIndexAndOffset(BaseReadEngine readEngine,
			IBook bookProtocol, long badId, boolean isChapterStart) {
		final EpubReadEngine e;
		int[] result = { 1, -1 };
		int pagePos = -1;
		if (pageMarks != null && pageMarks.length > 0) {
			if (bookProtocol instanceof BookTxt
					|| bookProtocol instanceof BookUmd) {

				// Scans from the last page back to the last page whose start is at or before
				// badId; with starts 0, 500 and 1200 and badId 800, the result is page 2, offset
				// 300.
				for (int i = pageMarks.length - 1; i >= 0; i--) {
					if (pageMarks[i].getStartPoint() <= badId) {
						pagePos = i + 1;
						result[0] = pagePos;
						if (isChapterStart) {
							result[1] = 0;
						} else {
							// 计算页内偏移
							int caln = (int) (badId - pageMarks[i].getStartPoint());
							int pageOffset = caln;
							result[1] = pageOffset;
						}
						break;
					}
				}
				// When no page matches, the page stays 1 and the raw badId becomes the offset.
				if (result[1] == -1) {
					pagePos = (int) badId;
					result[1] = pagePos;
				}
			} else if (bookProtocol instanceof BookEPub) {
				e = (EpubReadEngine) readEngine;
				for (int i = pageMarks.length - 1; i >= 0; i--) {
					if (pageMarks[i].getStartPoint() <= badId) {
						pagePos = i + 1;
						result[0] = pagePos;
						if (isChapterStart) {
							result[1] = 0;
						} else {
							// 计算页内偏移
							int caln = e.getOffsetBetween(pageMarks[i]
									.getStartPoint(), badId);
							// Epub offsets are the engine's distance times 3, which calcPosition
							// divides back out; no fallback applies here when no page matches.
							int pageOffset = caln * 3;
							result[1] = pageOffset;
						}
						break;
					}
				}
			}
		}
		return result;
	}

	public long calcPosition(BaseReadEngine readEngine,
			IBook bookProtocol, int pageIndex, int pageOffset) {
		long position = 0;
		int chapIndex = 0;
		// Reverses calcPageIndexAndOffset: page 2 with offset 300 and the starts above gives 500 +
		// 300 = 800; an out-of-range page uses start 0.
		chapIndex = pageIndex - 1;

		if (pageMarks != null && pageMarks.length > 0) {
			long chapBadId = 0;
			if (chapIndex >= 0 && chapIndex <= pageMarks.length - 1) {
				chapBadId = pageMarks[chapIndex].getStartPoint();
			}
			if (bookProtocol instanceof BookTxt
					|| bookProtocol instanceof BookUmd) {
				// 页偏移
				position = pageOffset + chapBadId;
			} else if (bookProtocol instanceof BookEPub) {
				pageOffset = pageOffset / 3;
				// For epub, the paragraph index is taken from the upper 32 bits of the page's
				// start point.
				int startPara = (int) ((chapBadId >> 32) & 0xffffffffL);
				position = ((EpubReadEngine) readEngine)
						.getPositionOf(startPara, pageOffset);
			}
		}
		// Returns 0 when there are no page marks or the book type matches neither branch.
		return position;
	}

	private boolean hasSyncedRecord(int oprType) {

		// An empty stored id list means not synced; otherwise, for types up to 5 the check is a
		// substring search for cloudTag's book id, and for larger types the id is recorded and
		// false is returned so the action still goes out.
		String isSuc = ReaderSettings.getCloudSyncedIds(context);
		if (isSuc.length() > 0) {
			if (oprType <= 5) {
				return isSuc.indexOf(String.valueOf(cloudTag.getBookId())) != -1;
			} else {
				ReaderSettings.putCloudSyncedId(context, String
						.valueOf(cloudTag.getBookId()));
				return false;
			}
		} else {
			return false;
		}
	}

	public Mark getCloudTag() {
		return cloudTag;
	}

}
