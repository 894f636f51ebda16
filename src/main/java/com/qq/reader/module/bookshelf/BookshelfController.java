package com.qq.reader.module.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.BookMarkUtil;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.cservice.bookfollow.BookFollowHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shelf's operations on marks: loading, selecting, pinning, grouping, private mode, deleting
 * and sharing. Database work runs on the task scheduler; results come back to the fragment's
 * handler as MESSAGE_MARKS_LOADED.
 */
public class BookshelfController {

	public static final int MESSAGE_MARKS_LOADED = 300001;
	public static final int PRIVATE_MODE_OPEN = 0;
	public static final int PRIVATE_MODE_CLOSE = 1;

	/** Told when setPrivateMode has changed the selected marks. */
	public interface PrivateModeListener {
		void onPrivateModeChanged(int mode, int changedCount);
	}

	private final BaseBookshelfFragment host;
	private final ArrayList<Mark> selectedMarks = new ArrayList<Mark>();
	private Mark operateMark;
	private PrivateModeListener privateModeListener;

	public BookshelfController(BaseBookshelfFragment host) {
		this.host = host;
	}

	/** Reads the shelf from the database and posts it to the fragment's handler. */
	public void loadMarks() {
		TaskScheduler.getInstance().addTask(new ReaderDBTask() {
			@Override
			public void run() {
				super.run();
				// The shelf table plus the local book files not on it yet (BookshelfMarks stores those).
				Mark[] shelf = new BookshelfMarks().getMarksByType(Mark.TYPE_ALL);
				ArrayList<Mark> marks = new ArrayList<Mark>();
				if (shelf != null) {
					Collections.addAll(marks, shelf);
				}
				Message msg = Message.obtain(host.handler, MESSAGE_MARKS_LOADED, marks);
				msg.sendToTarget();
			}
		});
	}

	public void showMoreMenu() {
		host.showTopbarMenu();
	}

	public void openSearch() {
		Activity activity = host.getActivity();
		if (activity != null) {
			ARouter.getInstance().build("/bookStore/commonSearch").navigation(activity);
		}
	}

	/** The marks checked in edit mode, in the order they were checked. */
	public ArrayList<Mark> getSelectedMarks() {
		return selectedMarks;
	}

	public void groupSelectedMarks() {
		host.showGroupDialog(new ArrayList<Mark>(selectedMarks));
	}

	public void setOperateMark(Mark mark) {
		operateMark = mark;
	}

	/** Offers the operated book's name to other apps. */
	public void shareMark() {
		Activity activity = host.getActivity();
		if (operateMark == null || activity == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.shelf_share_text, operateMark.getBookName()));
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.bookshelf_share_action)));
	}

	public void topMark() {
		setTopTime(System.currentTimeMillis());
	}

	public void cancelTopMark() {
		setTopTime(0);
	}

	private void setTopTime(final long time) {
		final Mark mark = operateMark;
		if (mark == null) {
			return;
		}
		mark.setTopTime(time);
		TaskScheduler.getInstance().addTask(new ReaderDBTask() {
			@Override
			public void run() {
				super.run();
				MarkDbHandler.getInstance().updateTopTime(mark.getMarkId(), time);
				loadMarks();
			}
		});
	}

	public void setPrivateModeListener(PrivateModeListener listener) {
		privateModeListener = listener;
	}

	/**
	 * PRIVATE_MODE_OPEN makes the selected online books private; PRIVATE_MODE_CLOSE makes the
	 * selected books public again.
	 */
	public void setPrivateMode(int mode) {
		boolean open = mode == PRIVATE_MODE_OPEN;
		int changed = 0;
		for (Mark mark : selectedMarks) {
			if (open && !mark.isOnlineBook()) {
				continue;
			}
			if (mark.isPrivate() != open && MarkDbHandler.getInstance().updatePrivate(mark.getMarkId(), open)) {
				mark.setPrivate(open);
				changed++;
			}
		}
		if (privateModeListener != null) {
			privateModeListener.onPrivateModeChanged(mode, changed);
		}
	}

	/**
	 * Takes the marks off the shelf, and deletes their files too when deleteFiles is set. The
	 * list is reloaded when done.
	 */
	public void deleteMarks(List<Mark> marks, final boolean deleteFiles) {
		final ArrayList<Mark> toDelete = new ArrayList<Mark>(marks);
		TaskScheduler.getInstance().addTask(new ReaderDBTask() {
			@Override
			public void run() {
				super.run();
				for (Mark mark : toDelete) {
					MarkDbHandler.getInstance().deleteMark(mark.getMarkId());
					if (mark.getFilePath() != null) {
						// a kept file would otherwise come back with the next look at the book folder
						BookMarkUtil.setRemovedFromShelf(new File(mark.getFilePath()).getAbsolutePath(), !deleteFiles);
					}
					if (deleteFiles && mark.getFilePath() != null) {
						new File(mark.getFilePath()).delete();
					}
				}
				loadMarks();
			}
		});
	}

	/**
	 * Asks the server now whether followed books were updated; the shelf is reloaded and the
	 * number of updated books shown.
	 */
	public void checkBookUpdates() {
		TaskScheduler.getInstance().addTask(new ReaderDBTask() {
			@Override
			public void run() {
				super.run();
				String params = BookFollowHandler.buildRequestParams(
						MarkDbHandler.getInstance().getFollowedBookIds(), false);
				if (params == null) {
					host.handler.post(new Runnable() {
						@Override
						public void run() {
							host.showToast(host.getAppContext().getString(R.string.shelf_no_followed_books));
						}
					});
					return;
				}
				BookFollowHandler followHandler = new BookFollowHandler(host.getAppContext());
				followHandler.setListener(new BookFollowHandler.BookFollowListener() {
					@Override
					public void onEvent(int eventType, Object result) {
						final int count = ((Mark[]) result).length;
						host.handler.post(new Runnable() {
							@Override
							public void run() {
								host.showToast(host.getAppContext().getString(R.string.shelf_books_updated, count));
							}
						});
						loadMarks();
					}
				});
				followHandler.checkUpdate(params);
			}
		});
	}

	/** Checks or unchecks the mark in edit mode. */
	public void toggleSelected(Mark mark) {
		mark.setChecked(!mark.isChecked());
		if (mark.isChecked()) {
			selectedMarks.add(mark);
		} else {
			selectedMarks.remove(mark);
		}
	}

	/**
	 * Opens the book in the reader (ReaderPageActivity with the mark in "com.qq.reader.mark"); a
	 * local book whose file is gone only gets a tip saying so.
	 */
	public void openMark(final Mark mark) {
		Activity activity = host.getActivity();
		if (activity == null) {
			return;
		}
		selectedMarks.clear();
		selectedMarks.add(mark);
		if (!mark.isOnlineBook() && (mark.getFilePath() == null || !new File(mark.getFilePath()).exists())) {
			host.showBookTip(mark.getBookName(), activity.getString(R.string.shelf_file_missing));
			return;
		}
		Intent intent = new Intent(activity, ReaderPageActivity.class);
		intent.putExtra(ReaderPageActivity.EXTRA_MARK, mark);
		activity.startActivity(intent);
		if (mark.hasNewContent()) {
			mark.setHasNewContent(false);
			TaskScheduler.getInstance().addTask(new ReaderDBTask() {
				@Override
				public void run() {
					super.run();
					MarkDbHandler.getInstance().saveMark(mark);
				}
			});
		}
	}
}
