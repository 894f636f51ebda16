/*
 * Builds the list of shelf books (marks), each with a stored total comment count and a count of
 * newly added comments, for display in a list view. The constructor fills the rows synchronously
 * from the mark database. It then schedules a background task that reads the saved counts, writes
 * zero rows for books that lack one, copies the counts into the rows and sends message 9000003 to
 * the supplied handler. items and itemsById hold the same BookItem objects, so a change made
 * through the id index shows in the list. updateCommentCounts later merges freshly fetched counts
 * with the cached ones and persists the result.
 */
package com.qq.reader.module.dicovery;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.db.handle.CommentCountDbHandler;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentBookListAdapter extends BaseAdapter {

	/**
	 * One list row: the mark plus its total and new comment counts, both zero until the background
	 * load or an update fills them.
	 */
	public class BookItem {
		public Mark book;
		public int commentCount;// 评论数
		public int newCommentCount;// 新增评论数
	}

	List<BookItem> items = null;
	/**
	 * Index by book id over the same objects held in items; only loadDbCounts reads it, to find
	 * the row for each stored count.
	 */
	LongSparseArray<BookItem> itemsById = null;
	/**
	 * Cache of stored counts keyed by book id; it stays null until the background task started in
	 * the constructor has run, and updateCommentCounts reads it.
	 */
	HashMap<Long, CommentCountDbHandler.CommentCount> commentCounts = null;

	Context context = null;
	Handler handler = null;

	public CommentBookListAdapter(Context context, Handler handler) {
		this.context = context;
		this.items = new ArrayList<BookItem>();
		this.itemsById = new LongSparseArray<BookItem>();
		this.handler = handler;
		// 加载书架数据
		loadBooks();
		// Count loading runs off the calling thread, and the handler message is sent only after
		// the counts have been copied into the rows.
		ReaderShortTask task = new ReaderShortTask() {
			@Override
			public void run() {
				loadDbCounts();
				CommentBookListAdapter.this.handler
						.sendEmptyMessage(9000003);
			}
		};
		TaskScheduler.getInstance().addTask(task);
	}

	/**
	 * 从数据库中获取书架
	 */
	private void loadBooks() {
		List<Mark> books = MarkDbHandler.getInstance().getAllMarks();
		Log.d("DiscoveryCommentBookListAdapter", "initListData after books size=" + books.size());
		for (Mark book : books) {
			// Marks of type 4 are left out of the list, so they get no entry in itemsById either.
			if (book.getType() != 4) {
				BookItem item = new BookItem();
				item.book = book;
				item.commentCount = 0;
				item.newCommentCount = 0;
				this.items.add(item);
				this.itemsById.put(book.getBookId(), item);
			}
		}
	}

	/**
	 * 从数据库中获取评论数
	 */
	private void loadDbCounts() {
		// 获取评论数
		commentCounts = CommentCountDbHandler.getInstance().getAllCounts();
		// Every mark is read again here, including those of type 4, so each one gets a saved count
		// row even though only listed books are updated below.
		List<Mark> books = MarkDbHandler.getInstance().getAllMarks();
		Log.d("DiscoveryCommentBookListAdapter", "initDBData after books size=" + books.size());
		for (Mark book : books) {
			long bid = book.getBookId();
			CommentCountDbHandler.CommentCount count = commentCounts.get(bid);
			if (count == null) {
				// A book with no stored row gets one persisted with zero counts and a matching
				// in-memory entry, so later lookups in commentCounts find it.
				CommentCountDbHandler.getInstance().saveCount(String.valueOf(bid), 0, 0);
				count = new CommentCountDbHandler.CommentCount();
				count.bookId = bid;
				count.commentCount = 0;
				count.newCommentCount = 0;
				commentCounts.put(bid, count);
			}
			BookItem item = itemsById.get(bid);
			if (item != null) {
				// The freshly read mark replaces the one loaded in the constructor.
				item.book = book;
				item.commentCount = count.commentCount;
				item.newCommentCount = count.newCommentCount;
			}
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.discovery_comment_list_item, null);
		}
		BookItem item = (BookItem) this.getItem(position);
		if (item != null) {
			TextView tv_content = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_comment_square_content);
			// A zero or negative new count selects the text that shows only the total; otherwise
			// the second format takes both values, for example a total of 12 and 3 new.
			if (item.newCommentCount <= 0) {
				tv_content.setText(String.format(
						ResourceUtil.getString(R.string.discovery_comment_book_list_comment_count),
						item.commentCount));
			} else {
				tv_content.setText(String.format(
						ResourceUtil.getString(R.string.discovery_comment_book_list_comment_count_new),
						item.commentCount, item.newCommentCount));
			}
		}
		final Mark book = item.book;
		if (book != null) {
			ImageView iv_cover = (ImageView) ViewHolderUtil.findCachedView(view, R.id.iv_comment_square_sscover);
			// The cover loads asynchronously, and the listener does nothing when a load fails.
			ImageLoader.getInstance().displayImage(book.getCoverUrl(), iv_cover, ImageLoaderHelper.getLocalstoreImageOptions(), new ImageLoadListener() {
				@Override
				public void onLoadingFailed(String imageUrl, View view,
						FailReason failReason) {
				}
			}, 1);
			TextView txt_title = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_comment_square_title);
			txt_title.setText(book.getBookName());
		}
		return view;
	}

	/**
	 * 获取书籍ID
	 */
	public ArrayList<Long> getBookIds() {
		// Ids are returned in list order, one for each row.
		ArrayList<Long> bids = new ArrayList<Long>();
		for (BookItem item : items) {
			if (item != null) {
				bids.add(item.book.getBookId());
			}
		}
		return bids;
	}

	/**
	 * When the cached total is positive, the new count is the fresh count minus the cached total,
	 * and the total is kept: cached 10 and fresh 15 give 5 new and save (10, 5). When the cached
	 * total is zero or less, the new count is 0 and both the row and the cache take the fresh
	 * total: cached 0 and fresh 15 save (15, 0). Any exception is logged and the update is
	 * dropped.
	 */
	public void updateCommentCounts(long bid, int count) {
		try {
			CommentCountDbHandler.CommentCount countCache = commentCounts.get(bid);
			for (BookItem item : items) {
				if (item != null) {
					if (item.book.getBookId() == bid) {
						if (countCache.commentCount > 0) {
							item.newCommentCount = countCache != null ? count - countCache.commentCount : 0;
						} else {
							item.newCommentCount = 0;
						}
						if (countCache.commentCount <= 0) {
							item.commentCount = count;
							countCache.commentCount = count;
						}
						CommentCountDbHandler.getInstance().saveCount(String.valueOf(bid), countCache.commentCount, item.newCommentCount);
					}
				}
			}
		} catch (Exception e) {
			Log.printErrStackTrace("DiscoveryCommentBookListAdapter", e, null, null);
		}
	}

	/**
	 * Writes straight to the database without touching items or the commentCounts cache, so the
	 * in-memory rows keep their old values.
	 */
	public void saveCommentCounts(long bid, int commentCount, int newCommentCount) {
		CommentCountDbHandler.getInstance().saveCount(String.valueOf(bid), commentCount, newCommentCount);
	}
}
