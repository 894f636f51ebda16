package com.qq.reader.cservice.bookfollow;

import android.content.Context;

import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds which followed shelf books got new chapters, from the server or from a push, marks them
 * in the shelf database and reports them with event 8007 (a Mark[]).
 */
public class BookFollowHandler {

	public static final int EVENT_BOOKS_UPDATED = 8007;
	private static final String TAG = "BookFollowHandler";

	/** Told of the updated books. */
	public interface BookFollowListener {
		void onEvent(int eventType, Object result);
	}

	private final Context context;
	private BookFollowListener listener;

	public BookFollowHandler(Context context) {
		this.context = context;
	}

	public void setListener(BookFollowListener listener) {
		this.listener = listener;
	}

	/**
	 * The request body for the update check: each followed book with the update time the shelf
	 * knows. Null when there is no book to ask about.
	 */
	public static String buildRequestParams(List<String> bookIds, boolean auto) {
		if (bookIds == null || bookIds.isEmpty()) {
			return null;
		}
		try {
			JSONArray books = new JSONArray();
			for (String id : bookIds) {
				Mark mark = MarkDbHandler.getInstance().queryMark(id, true);
				JSONObject book = new JSONObject();
				book.put("bid", id);
				book.put("updateTime", mark != null ? mark.getUpdateTime() : 0L);
				books.put(book);
			}
			JSONObject params = new JSONObject();
			params.put("auto", auto);
			params.put("books", books);
			return params.toString();
		} catch (JSONException e) {
			Log.e(TAG, "buildRequestParams " + e.getMessage());
			return null;
		}
	}

	/**
	 * Asks the server which of the books in params were updated; the answer is applied by handle.
	 */
	public void checkUpdate(final String params) {
		ReaderProtocolTask task = new ReaderProtocolTask(new ConnectionListener() {
			@Override
			public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
				try {
					handle(new JSONObject(str), null);
				} catch (JSONException e) {
					Log.e(TAG, "checkUpdate bad answer " + e.getMessage());
				}
			}

			@Override
			public void onConnectionError(ReaderProtocolTask t, Exception e) {
				Log.e(TAG, "checkUpdate " + e.getMessage());
			}
		}) {
			@Override
			public String getRequestContent() {
				return params;
			}
		};
		task.setUrl(UrlConstants.SERVER_URL + "book/follow/check");
		TaskScheduler.getInstance().addTask(task);
	}

	/**
	 * Applies an update notice ({"books":[{"bid","updateTime","lastChapter"}]}) to the shelf and
	 * reports the books that changed to listener, or to the listener set before when it is null.
	 */
	public void handle(JSONObject data, BookFollowListener listener) {
		if (listener == null) {
			listener = this.listener;
		}
		if (data == null) {
			return;
		}
		JSONArray books = data.optJSONArray("books");
		List<Mark> updated = new ArrayList<Mark>();
		if (books != null) {
			for (int i = 0; i < books.length(); i++) {
				JSONObject book = books.optJSONObject(i);
				if (book == null) {
					continue;
				}
				Mark mark = MarkDbHandler.getInstance().queryMark(book.optString("bid"), true);
				long updateTime = book.optLong("updateTime");
				// Only books on the shelf with a newer update than the one stored count.
				if (mark == null || updateTime <= mark.getUpdateTime()) {
					continue;
				}
				mark.setUpdateTime(updateTime).setLastChapterName(book.optString("lastChapter"))
						.setHasNewContent(true);
				MarkDbHandler.getInstance().saveMark(mark);
				updated.add(mark);
			}
		}
		if (listener != null) {
			listener.onEvent(EVENT_BOOKS_UPDATED, updated.toArray(new Mark[0]));
		}
	}
}
