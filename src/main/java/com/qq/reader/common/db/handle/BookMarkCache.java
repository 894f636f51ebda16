/*
 * Caches reading marks in memory, keyed by getKey(), across three synchronized collections:
 * markIndex for lookup, pendingMarks for marks staged but not yet saved, and orderedMarks in
 * insertion or update order. loadMarks must run first because it alone creates those collections,
 * which the other methods use. saveMark and updateMark change the cache, then queue a ReaderDBTask
 * that writes through MarkDBHandle. stageMark holds marks in pendingMarks until saveMark merges
 * their state in. getMark falls back to the database on a miss, and mergeMarks reconciles cloud
 * marks with the index.
 */
package com.qq.reader.common.db.handle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.ReaderTaskHandler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 书摘缓存操作
 */
class BookMarkCache {
	private Map<String, Mark> markIndex;// 以bookid+chapterid+offset作为key的快速查找
	private Map<String, Mark> pendingMarks;// 以bookid+chapterid+offset作为key 快速查找未保存到数据库中的mark
	private List<Mark> orderedMarks;// 以插入顺序排列的mark列表，方便根据插入顺序进行操作
	/**
	 * Lets loadMarks take effect once; later calls are ignored, even after clearAll.
	 */
	private volatile boolean initialized = false;

	public BookMarkCache() {
	}

	/**
	 * 加载数据
	 *
	 * @param marks
	 */
	public void loadMarks(List<Mark> marks) {
		if (!initialized && marks != null) {
			int size = marks.size();
			markIndex = Collections
					.synchronizedMap(new HashMap<String, Mark>(size));
			pendingMarks = Collections
					.synchronizedMap(new HashMap<String, Mark>(size));
			orderedMarks = Collections.synchronizedList(new ArrayList<Mark>(
					size));

			for (Mark mark : marks) {
				// Removing before adding leaves a duplicate input mark (by equals) only once, at
				// its last position; markIndex keeps the last mark per key.
				orderedMarks.remove(mark);
				orderedMarks.add(mark);
				markIndex.put(mark.getKey(), mark);
			}
			initialized = true;
		}
	}

	/**
	 * 按操作时间降序排列
	 *
	 * @return 排序后的副本
	 */
	public List<Mark> getSortedMarks() {
		List<Mark> clone = new ArrayList<Mark>();

		// Sorts orderedMarks itself in place, so insertion order is lost after this call; the
		// returned list is a shallow copy.
		Collections.sort(orderedMarks, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				return compareMarks((Mark) arg0, (Mark) arg1);
			}

			public int compareMarks(Mark mark1, Mark mark2) {
				int result = 0;
				try {
					// Arguments are read in reverse to sort newest first: with mark1 at 5 and
					// mark2 at 9, pOrder 9 > 5 gives 1, so mark1 sorts after mark2.
					long pOrder = mark2.getOperateTime();
					long pCurrentOrder = mark1.getOperateTime();
					if (pOrder > pCurrentOrder)
						result = 1;
					else if (pOrder < pCurrentOrder)
						result = -1;
					else
						result = 0;
				} catch (Exception e) {
					Log.printErrStackTrace("BookMarkCacheHandle", e, null, null);
					ThrowableExtension.printStackTrace(e);
				}

				return result;

			}
		});

		clone.addAll(orderedMarks);
		return clone;
	}

	public void stageMark(Mark mark) {
		// An earlier staged mark with the same key hands its state to the new one before being
		// replaced.
		if (pendingMarks.containsKey(mark.getKey())) {
			copyMarkState(pendingMarks.get(mark.getKey()), mark);
		}
		pendingMarks.put(mark.getKey(), mark);
	}

	public void saveMark(final Mark saveMark) {
		if (saveMark != null) {
			// The login flag is stamped at save time: 1 when logged in, else 0.
			saveMark.setLoginFlag(LoginManager.isLogin() ? (1) : (0));
			Log.d("cloudbook", (new StringBuilder())
					.append("LoginManager.isLogin=")
					.append(LoginManager.isLogin()).toString());
			// Staged state is merged and then dropped, so getMark no longer returns the staged
			// copy ahead of the saved one.
			if (pendingMarks.containsKey(saveMark.getKey())) {
				copyMarkState(pendingMarks.get(saveMark.getKey()), saveMark);
				pendingMarks.remove(saveMark.getKey());
			}
			markIndex.put(saveMark.getKey(), saveMark);
			// Remove then add moves the mark to the end of orderedMarks.
			orderedMarks.remove(saveMark);
			orderedMarks.add(saveMark);
			// The write runs later as a task, so the cache shows the mark before it is persisted.
			ReaderTaskHandler.getInstance()
					.addTask(new ReaderDBTask() {
						public void run() {
							MarkDBHandle.getInstance().saveMarks(
									new Mark[] { saveMark });
						}
					});
		}
	}

	public void updateMark(final Mark saveMark) {
		if (saveMark != null) {
			saveMark.setLoginFlag(LoginManager.isLogin() ? (1) : (0));
			Log.d("cloudbook", (new StringBuilder())
					.append("LoginManager.isLogin=")
					.append(LoginManager.isLogin()).toString());
			// Only marks already indexed are replaced and persisted; unknown ones are only staged.
			if (markIndex.containsKey(saveMark.getKey())) {
				Mark currentMark = (Mark) markIndex.get(saveMark.getKey());
				// The old instance leaves orderedMarks and passes its state to the new one, which
				// takes its place.
				orderedMarks.remove(currentMark);
				copyMarkState(currentMark, saveMark);
				markIndex.put(saveMark.getKey(), saveMark);
				orderedMarks.remove(saveMark);
				orderedMarks.add(saveMark);
				ReaderTaskHandler.getInstance()
						.addTask(new ReaderDBTask() {
							public void run() {
								MarkDBHandle.getInstance().saveMarks(
										new Mark[] { saveMark });
							}
						});
			} else {
				stageMark(saveMark);
			}
		}
	}

	public void updateMarkFields(String markId, long timestamp, long endPos,
	                             String markText, boolean isUploadThought, boolean isDeleted) {

		Mark record = (Mark) markIndex.get(markId);
		if (record != null) {
			// Fields only move forward: with position 100 and endPos 80 the position stays 100;
			// the upload flag is only set true, text replaces the description only when non-blank,
			// and deleted is always overwritten.
			if (record.getOperateTime() < timestamp)
				record.setOperateTime(timestamp);
			if (record.getPosition() < endPos)
				record.setPosition(endPos);

			if (isUploadThought)
				record.setUploadThought(true);

			if (markText != null && markText.trim().length() > 0)
				record.setDescription(markText);
			record.setDeleted(isDeleted);
		}
	}

	public void setMarkStatus(String markId, int status) {
		Mark record = (Mark) markIndex.get(markId);
		if (record != null) {
			record.setStatus(status);
		}
	}

	public void setMarkFlag(String markId, boolean flag) {
		Mark record = (Mark) markIndex.get(markId);
		if (record != null) {
			record.setFlagged(flag);
		}
	}

	public void removeMark(String markId) {
		if (markId != null && markIndex.containsKey(markId)) {
			Mark delMark = (Mark) markIndex.remove(markId);
			orderedMarks.remove(delMark);
		}
	}

	public void discardMark(String markId) {
		if (markId != null && markIndex.containsKey(markId)) {
			// Unlike removeMark, the mark stays in orderedMarks, so it still counts in size and
			// getSortedMarks.
			markIndex.remove(markId);
		}
	}

	public void addToIndex(Mark mark) {
		if (mark != null) {
			// Leaves orderedMarks untouched.
			markIndex.put(mark.getKey(), mark);
		}
	}

	public void resetMarksOfType(int markType) {
		try {
			// Any exception during the walk is logged and ends the loop.
			for (Mark record : orderedMarks) {
				if (record == null)
					continue;
				if (markType == record.getType()) {
					record.setType(Mark.TYPE_DEFAULT);
				}
			}
		} catch (Exception e) {
			Log.printErrStackTrace("BookMarkCacheHandle", e, null, null);
		}
	}

	public void setMarkType(String markId, int tag) {
		Mark record = (Mark) markIndex.get(markId);
		if (record != null) {
			record.setType(tag);
		}
	}

	public int size() {
		return orderedMarks.size();
	}

	public void clearAll() {
		markIndex.clear();
		pendingMarks.clear();
		orderedMarks.clear();
	}

	// 依次查找未保存的mark、缓存，最后从数据库读取
	public Mark getMark(String markId) {
		// Staged marks win over cached ones; a database hit is indexed and moved to the end of
		// orderedMarks.
		Mark mark = pendingMarks.get(markId);
		if (mark == null) {
			mark = (Mark) markIndex.get(markId);
			if (mark == null) {
				mark = MarkDBHandle.getInstance()
						.queryMark(markId);
				if (mark != null) {
					markIndex.put(markId, mark);
					orderedMarks.remove(mark);
					orderedMarks.add(mark);
				}
			}
		}
		return mark;
	}

	public Mark findMark(String markId) {
		return (Mark) markIndex.get(markId);
	}

	private void copyMarkState(Mark from, Mark to) {
		// Position and description move together only when from is further along; flagged is
		// copied only when true, so it is never cleared here.
		if (to.getPosition() < from.getPosition()) {
			to.setPosition(from.getPosition());
			to.setDescription(from.getDescription());
		}
		to.setDeleted(from.isDeleted());
		to.setStatus(from.getStatus());
		if (from.isFlagged()) {
			to.setFlagged(from.isFlagged());
		}
	}


	/**
	 * 合并cloud book 与local book
	 *
	 * @param cloudBooks
	 * @return
	 */
	public List<Mark> mergeMarks(List<Mark> cloudBooks) {

		int index = 0;
		// Each indexed mark is matched against the cloud list by equals with a linear search.
		for (Map.Entry<String, Mark> entry : this.markIndex.entrySet()) {
			Mark localRecord = entry.getValue();
			// 更新对应记录的状态,位置等信息
			index = -1;
			for (int i = 0; i < cloudBooks.size(); i++) {
				if (localRecord.equals(cloudBooks.get(i))) {
					// 找到了对应书籍
					index = i;
					break;
				}
			}

			if (index != -1) {
				Mark cloudBook = cloudBooks.get(index);
				// Type comes from the cloud; uploadThought can only be turned on, and
				// copyMarkState then also takes deleted and status from the cloud mark.
				localRecord.setType(cloudBook.getType());
				if (cloudBook.isUploadThought()) {
					localRecord.setUploadThought(true);
				}

				if (localRecord.getPosition() < cloudBook.getPosition()) {
					localRecord.setDescription(cloudBook.getDescription());
					localRecord.setPosition(cloudBook.getPosition());
				}

				// 特殊处理位置
				copyMarkState(cloudBook, localRecord);
				// 将更新好的书放到列表中
			}

			if (index != -1) {
				// The matched cloud entry is replaced in place by the local instance; the caller's
				// list is changed and returned.
				cloudBooks.remove(index);
				cloudBooks.add(index, localRecord);
			}
		}
		return cloudBooks;
	}

}
