/*
 * Presenter for a bookshelf list: it turns list taps and long presses into selection changes or
 * opening the reader, rotates banner ads, loads marks and merges download progress into them, and
 * listens for cloud sync results. Results travel back to the view mostly as numbered messages on
 * the view's Handler, fetched once in the constructor, or through direct view calls. Two pieces of
 * state are shared across methods: currentMark, set only through setCurrentMark and read by the
 * read-state, info and single-select paths, and selectedMarks, which is created afresh by each
 * onItemLongClick. Because of this, a long press has to come before toggleSelect,
 * uploadSelectedMarks or getSelectedMarks can use that list.
 */
package com.qq.reader.module.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.test.internal.runner.junit4.statement.UiThreadStatement;
import android.text.TextUtils;
import android.widget.Adapter;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.ActivityStarter;
import com.qq.reader.activity.CategoryBooksActivity;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.db.handle.DbHandler;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.download.TaskStateEnum;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.push.PushStatAction;
import com.qq.reader.common.push.PushStatOrigin;
import com.qq.reader.common.readertask.protocol.BookSetPrivateTask;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.DisplaySize;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.RouterUtils;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.cservice.cloud.CloudEvent;
import com.qq.reader.cservice.cloud.CloudListener;
import com.qq.reader.cservice.cloud.CloudManager;
import com.qq.reader.cservice.cloud.CloudRecord;
import com.qq.reader.cservice.cloud.request.CloudRequest;
import com.qq.reader.cservice.cloud.request.CloudSyncRequest;
import com.qq.reader.cservice.download.queue.DownloadQueue;
import com.qq.reader.cservice.onlineread.BookShelfController;
import com.qq.reader.cservice.onlineread.BookShelfServiceImpl;
import com.qq.reader.module.bookshelf.listitem.BookshelfAdapter;
import com.qq.reader.module.bookstore.qnative.model.BookSetItem;
import com.qq.reader.qurl.QUrlHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookshelfPresenter implements BookshelfContract.Presenter {
    /**
     * Shared by every instance because it is static, so rapid-click filtering spans all bookshelf
     * presenters.
     */
    private static long lastClickTime = 0;
    private CloudListener cloudListener;
    private Context context;
    /**
     * Used only as the rotation position within the banner ad list in onBannerClick2.
     */
    private int categoryIndex;
    private Handler handler;
    private DownloadQueue downloadManager;
    protected Mark currentMark;
    protected ArrayList<Mark> selectedMarks;
    private BookshelfContract.BookshelfView view;
    private BookshelfMarks markLoader;
    /**
     * These values match the bundle keys "tag_ml" and "tag_dt" that mergeDownloadState writes into
     * message 8003.
     */
    private final String markTag;
    private final String downloadTag;

    public BookshelfPresenter(Context context, BookshelfContract.BookshelfView view) {
        super();
        this.markTag = "tag_ml";
        this.downloadTag = "tag_dt";
        this.currentMark = null;
        this.selectedMarks = null;
        this.categoryIndex = 0;
        this.downloadManager = null;
        this.context = context;
        this.view = view;
        // The view gets a reference to this presenter before any field below is set, and the
        // Handler is taken from the view once here, so every later message goes to that same
        // Handler.
        this.view.addPresenterToList(this);
        this.handler = this.view.getHandler();
        this.markLoader = new BookshelfMarks();
    }

    // Returns true when called again within 500 ms of the last accepted click.
    public static synchronized boolean isRapidClick() {
        boolean rapid = true;
        long now = System.currentTimeMillis();
        // A gap of zero or less counts as a fresh click, as does a gap of 500 ms or more. Only
        // accepted clicks move lastClickTime. For example, if a click is accepted at 1000, a click
        // at 1300 is rejected, and a click at 1600 is accepted because it is 600 ms after 1000.
        if(now - BookshelfPresenter.lastClickTime <= 0 || now - BookshelfPresenter.lastClickTime >= 500) {
            rapid = false;
            BookshelfPresenter.lastClickTime = now;
            return rapid;
        }

        return rapid;
    }

    @Override
    public void onAttach() {
    }

    public void onOpenCategory() {
        this.openCategoryBooks();
    }

    public void onNoticeClick() {
        if(!ResourceUtil.isBusy()) {
            // The context is cast to Activity here, so this path expects an Activity context.
            JumpUtils.openNotice(((Activity)this.context), "", "", "1");
            if(this.context instanceof Activity) {
                PushStatAction.reportPushOpen(((Activity)this.context).getIntent());
            }
        }
    }

    public void onMoreClick() {
        if(!ResourceUtil.isBusy()) {
            this.view.hideLoading();
        }
    }

    public void onItemClick(int position) {
        // The list position counts header views, but the adapter index does not. With 2 headers,
        // position 5 maps to adapter item 3, and a tap on a header gives a negative index and is
        // ignored.
        int index = position - this.view.getListView().getHeaderViewsCount();
        if(index >= 0 && (index < this.view.getAdapter().getCount())) {
            // The rapid-click check runs only after the bounds check, so taps on headers or
            // footers don't reset the 500 ms window.
            if(BookshelfPresenter.isRapidClick()) {
                return;
            }

            // In select mode, a tap changes the item's selection instead of opening the book.
            if(this.view.getAdapter().isSelectMode()) {
                this.toggleSelect(index);
                return;
            }

            this.openItem(index, this.view.getAdapter());
        }
    }

    public void onItemLongClick(int position) {
        EventMonitor.onEvent("event_XA027", null);
        // Each long press throws away any earlier selection.
        this.selectedMarks = new ArrayList<>();
        if(BrandChecker.isSingleSelect()) {
            this.view.setGroupMode(position);
            // This adds the mark last given to setCurrentMark, if any. It is not looked up from
            // the position.
            if(this.currentMark != null) {
                this.selectedMarks.add(this.currentMark);
            }
        }
        else if(BrandChecker.isMultiSelect()) {
            this.view.getAdapter().setSelectMode(true);
            // The same header offset as in onItemClick is applied, so the long-pressed item
            // becomes the first selected one.
            this.toggleSelect(position - this.view.getListView().getHeaderViewsCount());
        }
    }

    public void setMarkRead() {
        // This needs setCurrentMark to have been called first. The value 1 is stored both on the
        // object and in the database under the mark id, and the adapter is then refreshed so the
        // list shows it.
        this.currentMark.setReadState(1);
        MarkDbHandler.getInstance().updateMarkState(this.currentMark.getMarkId(), 1);
        this.view.getAdapter().refreshMarks();
        this.view.getAdapter().notifyDataSetChanged();
    }

    public void setMarkUnread() {
        // This mirrors setMarkRead, but writes state 0 to the object and to the database.
        this.currentMark.setReadState(0);
        MarkDbHandler.getInstance().updateMarkState(this.currentMark.getMarkId(), 0);
        this.view.getAdapter().refreshMarks();
        this.view.getAdapter().notifyDataSetChanged();
    }

    public void uploadSelectedMarks(final int mode) {
        if(!NetworkUtil.isNetworkAvailable()) {
            // Toast duration 0 is Toast.LENGTH_SHORT. Nothing is sent while offline.
            Toast.makeText(this.context, this.context.getText(R.string.online_fail_net_error), 0).show();
        }
        else {
            // Mode 0 means private. In that case only marks with a positive book id are sent,
            // while any other mode sends every selected mark. For example, with ids 0 and 42, mode
            // 0 sends only 42, and mode 1 sends both.
            final boolean isPrivate = mode == 0;
            final ArrayList requestList = new ArrayList();
            int index = 0;
            if(isPrivate) {
                while(index < this.selectedMarks.size()) {
                    if(this.selectedMarks.get(index).getBookId() > 0) {
                        BookSetItem item = new BookSetItem();
                        item.setBookId(this.selectedMarks.get(index).getBookId() + "");
                        item.setPrivate(isPrivate);
                        requestList.add(item);
                    }

                    ++index;
                }
            }
            else {
                while(index < this.selectedMarks.size()) {
                    BookSetItem item = new BookSetItem();
                    item.setBookId(this.selectedMarks.get(index).getBookId() + "");
                    item.setPrivate(isPrivate);
                    requestList.add(item);
                    ++index;
                }
            }

            TaskScheduler.getInstance().addTask(new BookSetPrivateTask(new ConnectionListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask protocolTask, Exception e) {
                    try {
                        // The error callback may not run on the main thread, so the toast is
                        // posted to the UI thread.
                        UiThreadStatement.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BookshelfPresenter.this.context, BookshelfPresenter.this.context.getText(R.string.online_fail_net_error), 0).show();
                            }
                        });
                    }
                    catch(Throwable throwable) {
                        ThrowableExtension.printStackTrace(throwable);
                    }
                }

                @Override
                public void onConnectionRecieveData(ReaderProtocolTask task, String result, long byteSize) {
                    // On success, the view's Handler gets message 0 with the request list as obj
                    // and the mode as arg1, so it can tell which books changed and in which
                    // direction.
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = requestList;
                    message.arg1 = mode;
                    BookshelfPresenter.this.handler.sendMessage(message);
                }
            }, requestList));
        }
    }

    public void saveMarkOnline(Mark mark, boolean syncLatestChapter) {
        // The view must also implement ShelfSaveCallback, or this cast throws ClassCastException.
        // The same holds for saveMarksOnline.
        new BookShelfController((ShelfSaveCallback)this.view).addToShelf(mark, syncLatestChapter);
    }

    public void saveMarksOnline(List<Mark> marks, boolean showErrorMsg) {
        new BookShelfController((ShelfSaveCallback)this.view).addToShelf(marks, showErrorMsg);
    }

    public void openSelectedMarks() {
        // Single-select shows only currentMark. Multi-select shows selectedMarks, and shows
        // nothing when the list is null or empty.
        if(BrandChecker.isSingleSelect()) {
            if(this.currentMark != null) {
                ArrayList<Mark> marks = new ArrayList<>();
                marks.add(this.currentMark);
                this.view.showMarks(marks);
            }
        }
        else if(BrandChecker.isMultiSelect()) {
            if(this.selectedMarks != null && this.selectedMarks.size() > 0) {
                this.view.showMarks(this.selectedMarks);
            }
        }
    }

    public void showMarkInfo() {
        String bookName = this.currentMark.getBookName();
        String bookId = String.valueOf(this.currentMark.getBookId());
        this.view.showMessage(bookId, bookName);
    }

    public void onBannerClick2() {
        boolean hasValidAdv = false;
        // The ad slot key is passed as it stands. The loop only checks whether at least one item
        // in the list reports isValid.
        List advList = RouterUtils.getAdvService().getAdvList("103688");
        if(advList != null && advList.size() > 0) {
            Iterator iterator = advList.iterator();
            while(iterator.hasNext()) {
                if(!((AdvItem)iterator.next()).isValid()) {
                    continue;
                }

                hasValidAdv = true;
                break;
            }
        }

        if((hasValidAdv) || (RouterUtils.getAdvService().isAdvEnabled())) {
            // When the service is enabled, the rotation runs even if no item is valid, and the
            // item shown is picked by index alone.
            if(advList != null && (advList.size() > 0)) {
                // Rotate to the next advertisement in the list.
                this.categoryIndex = (this.categoryIndex + 1) % advList.size();
                // The index has already moved forward before this check, so rotation continues
                // even while ads are disabled.
                if(ChannelHelper.ReaderSettings.advDisabled) {
                    return;
                }

                this.view.showAdv((AdvItem)advList.get(this.categoryIndex));
                EventMonitor.onEvent("event_XA033", null);
            }
        }
    }

    public void onBannerClick(AdvItem item) {
        if(QUrlHelper.isQUrl(item.getUrl())) {
            QUrlHelper.open(((Activity)this.context), item.getUrl());
        }
    }

    public void loadMarks(int downloadFlag) {
        BookshelfAdapter adapter = this.view.getAdapter();
        // Any old selection is cleared before new marks replace the old ones, so selected flags
        // don't carry over.
        if(adapter.getMarkCount() > 0) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }

        Mark[] marks = this.markLoader.load(downloadFlag);
        adapter.setMarks(marks);
        this.mergeDownloadState(marks);
        // The flush runs after the marks are loaded and merged with download state.
        DbHandler.getInstance().flush();
    }

    private void mergeDownloadState(Mark[] marks) {
        // Without a download queue or with no tasks, the marks are left exactly as loaded.
        if(this.downloadManager == null) {
            return;
        }

        List<DownloadTask> tasks = this.downloadManager.getTasks();
        if(tasks == null || tasks.size() == 0) {
            return;
        }

        int taskIndex = 0;
        while(taskIndex < tasks.size()) {
            // Each task is cast to DownloadBookTask, so the queue is expected to hold only book
            // downloads.
            DownloadBookTask task = (DownloadBookTask)tasks.get(taskIndex);
            for(int index = 0; index < marks.length; ++index) {
                // A task matches a mark only if that mark is downloading and has the same file
                // path. The break stops at the first match, so each task affects at most one mark.
                if(marks[index].isDownloading() && task.getFilePath().equals(marks[index].getFilePath())) {
                    if(task.getState() == TaskStateEnum.Installing) {
                        // An installing task has its file attached through the database handler,
                        // and the returned mark replaces the array entry. The view is then sent
                        // message 8003 carrying both the mark and the task.
                        marks[index] = MarkDbHandler.getInstance().attachFile(marks[index], task.getFilePath());
                        Message message = Message.obtain();
                        message.what = 8003;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("tag_ml", marks[index]);
                        bundle.putSerializable("tag_dt", task);
                        message.setData(bundle);
                        this.handler.sendMessage(message);
                    }
                    else {
                        // A task still in progress passes its create time and itself to the mark
                        // so the list can show progress.
                        marks[index].setCreateTime(task.getCreateTime());
                        marks[index].setDownloadTask(task);
                    }

                    break;
                }
            }

            ++taskIndex;
        }
    }

    public void onLoginChanged() {
        // Cloud listening starts only on login. Logging out does not stop it here.
        if(LoginManager.isLogin()) {
            this.startCloudListener();
        }
    }

    public void openBookWebTab() {
        ((MainActivity)this.context).switchTab("bookweb_recommend_tab");
    }

    public void toggleSelect(int position) {
        Mark item = (Mark)this.view.getAdapter().getItem(position);
        if(item == null) {
            return;
        }

        // The flag on the Mark and the selectedMarks list are kept in step. Removal uses equals,
        // so an equal mark elsewhere in the list could be the one removed.
        item.setSelected(!item.isSelected());
        if(item.isSelected()) {
            this.selectedMarks.add(item);
        }
        else {
            this.selectedMarks.remove(item);
        }

        this.view.onDataLoaded();
        this.view.getAdapter().notifyDataSetChanged();
    }

    public void syncMarkIds() {
        List<Long> ids = new ArrayList<>();
        String idString = AutoPayUtil.getAutoPayIds();
        if(!TextUtils.isEmpty(idString)) {
            // The ids are comma-separated, and empty parts are skipped. "12,,34," gives [12, 34],
            // because split also drops trailing empty strings. A non-numeric part makes
            // Long.valueOf throw NumberFormatException, and then nothing is sent. An empty or null
            // string sends an empty list.
            String[] parts = idString.split(",");
            for(int i = 0; i < parts.length; ++i) {
                if(!"".equalsIgnoreCase(parts[i])) {
                    ids.add(Long.valueOf(parts[i]));
                }
            }
        }

        new BookShelfServiceImpl().syncRemovedIds(ids);
    }

    private void startCloudListener() {
        this.cloudListener = new CloudListener() {
            @Override
            public void onCloudEvent(CloudEvent result) {
                // Cloud events reach the view as message 10010 with the event as obj, after a 500
                // ms delay.
                Message message = BookshelfPresenter.this.handler.obtainMessage(10010, result);
                BookshelfPresenter.this.handler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onCloudResult(CloudRecord cloudRecord, boolean recovery) {
                // Code 100 sends 10007 and 10012 at once. Otherwise, type 2 sends 10006 if this is
                // a recovery or 10007 if not, each after 500 ms. Type 1 with tag "batdel" and all
                // other results send nothing.
                if(cloudRecord.getCode() == 100) {
                    BookshelfPresenter.this.handler.sendEmptyMessage(10007);
                    BookshelfPresenter.this.handler.sendEmptyMessage(10012);
                }
                else if(2 == cloudRecord.getType()) {
                    if(recovery) {
                        BookshelfPresenter.this.handler.sendEmptyMessageDelayed(10006, 500);
                    }
                    else {
                        BookshelfPresenter.this.handler.sendEmptyMessageDelayed(10007, 500);
                    }
                }
                else {
                    if((1 == cloudRecord.getType()) && ("batdel".equals(cloudRecord.getTag()))) {
                    }
                }
            }
        };
        // The listener is registered under this object's hashCode. stopCloudListener and
        // requestCloudSync use the same key, so the three must agree.
        CloudManager.getInstance(this.context).register(this.hashCode(), this.cloudListener);
        // The listener is registered before the sync is requested, so results of this request can
        // reach it.
        this.requestCloudSync();
    }

    protected void stopCloudListener() {
        CloudManager.getInstance(this.context).unregister(this.hashCode());
        this.cloudListener = null;
    }

    private void requestCloudSync() {
        CloudRequest request = new CloudSyncRequest();
        // The request id is the same hashCode key the listener was registered under.
        request.setRequestId(this.hashCode());
        CloudManager.getInstance(this.context).request(request, false, this.cloudListener);
    }

    private void openItem(int position, Adapter adapter) {
        if(adapter.getItem(position) != null) {
            this.openMarkDetail(position);
        }
    }

    private void openMarkDetail(int position) {
        Object item = this.view.getAdapter().getItem(position);
        if(item != null && this.context != null) {
            if(item instanceof Mark) {
                Mark mark = (Mark)item;
                // Separate events are logged for online books and for local books.
                if(mark.isOnlineBook()) {
                    EventMonitor.onEvent("event_XA042", null);
                }
                else {
                    EventMonitor.onEvent("event_XA041", null);
                }

                Bundle bundle = new Bundle();
                // Books opened from the category list are tagged with readfrom 11002.
                if(this.context instanceof CategoryBooksActivity) {
                    bundle.putInt("readfrom", 11002);
                }

                this.startReader(mark, bundle);
                // The position is recorded 1-based, so the first item is recorded as 1. The click
                // event below uses the 0-based position.
                ChannelHelper.recordPosition(position + 1);
                // Only book type 1 adds the mark's stat info to the click event.
                if(mark.getBookType() == 1) {
                    new ClickEvent.ClickEventBuilder("shelf").setDataType("bid").setStatInfo(mark.getStatInfo()).setDataId(mark.getMarkId()).setPosition(position).build().commit();
                }
                else {
                    new ClickEvent.ClickEventBuilder("shelf").setDataType("bid").setDataId(mark.getMarkId()).setPosition(position).build().commit();
                }
            }

            // The push origin is taken from the launching intent of the current Activity, whether
            // or not the item was a Mark.
            if(this.context instanceof Activity) {
                PushStatOrigin.setPushStatOrigin(PushStatAction.getPushOriginJson(((Activity)this.context)
                        .getIntent()));
            }

            // This event fires for any non-null item, not only for Mark items.
            EventMonitor.onEvent("event_XA052", null);
        }
    }

    protected void startReader(Mark mark, Bundle bundle) {
        // The transition animations are set before the activity starts, so they apply to this
        // launch.
        DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
        Intent intent = new Intent();
        // A null bundle is replaced by an empty one, so the intent always carries extras along
        // with the mark.
        if(bundle == null) {
            bundle = new Bundle();
        }

        intent.putExtras(bundle);
        intent.putExtra("com.qq.reader.mark", mark);
        ActivityStarter.start(intent, this.context);
    }

    private void openCategoryBooks() {
        Intent intent = new Intent();
        intent.setClass(this.context, CategoryBooksActivity.class);
        DisplaySize.setDisplaySize(R.anim.slide_in_right, R.anim.slide_out_left);
        // Mode 10103 together with ALL_CATEGORY_ID opens the category list across all categories,
        // with the given display name.
        intent.putExtra("category_books_mode", 10103);
        intent.putExtra("category_id", Mark.ALL_CATEGORY_ID);
        intent.putExtra("category_name", "全部");
        this.context.startActivity(intent);
    }

    public void setCurrentMark(Mark mark) {
        // This is the only setter for currentMark, which setMarkRead, setMarkUnread, showMarkInfo,
        // openSelectedMarks and single-select long presses all read.
        this.currentMark = mark;
    }

    public ArrayList<Mark> getSelectedMarks() {
        // This returns the live list, which is null until the first long press, so changes made by
        // the caller affect this presenter.
        return this.selectedMarks;
    }
}
