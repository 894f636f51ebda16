/*
 * Fetches the channel tab configuration JSON, stores it through ChannelHelper and reports the
 * outcome to a TabInfoCallback on the main thread. A non-empty reply is saved and clears
 * firstLaunch. An empty reply or a connection error writes the bundled asset
 * tabinfo/channel_tab_info.json only when nothing is stored yet, then reports failure. The
 * remaining helpers pad and fade the DynamicTabFragment header from the list's scroll position,
 * and act only when the fragment is that type.
 */
package com.qq.reader.module.bookstore.dataprovider.manager;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.module.bookstore.dataprovider.fragment.DynamicTabFragment;
import com.qq.reader.module.bookstore.dataprovider.util.ChannelUrls;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreRecyclerAdapter;
import com.tencent.mars.xlog.Log;

/**
 * 管理频道的TabInfo
 * 协助 Fragment, Adapter 等获取TabInfo(Json) 并进行相应的数据操作
 */
public class ChannelTabInfoManager {

    /**
     * Starts true and is set false only after a non-empty reply; nothing in this class sets it
     * back to true.
     */
    public static boolean firstLaunch = true;

    /**
     * Fragments of any other type are ignored, and the callback is then never invoked.
     */
    public static void setFragmentCallback(Fragment fragment, TabInfoCallback callback) {
        if (fragment instanceof DynamicTabFragment) {
            ((DynamicTabFragment) fragment).loadTabsAsync(callback);
        }
    }

    public static void loadChannelTabInfo() {
        // Uses a null callback, so the result is only stored.
        fetchChannelTabInfo(null);
    }

    public static void fetchChannelTabInfo(TabInfoCallback callback) {
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new ConnectionListener() {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String json, long costTime) {
                // An empty reply counts as failure. Stored JSON is kept as it is, and the asset is
                // written only when storage is empty.
                if (TextUtils.isEmpty(json)) {
                    if (TextUtils.isEmpty(ChannelHelper.getChannelTabInfo())) {
                        String localJson = FileUtils.readAssetUtf8("tabinfo/channel_tab_info.json");
                        ChannelHelper.saveChannelTabInfo(localJson);
                    }
                    // The null check sits inside the posted runnable, so it runs on the main
                    // thread together with the callback.
                    ResourceUtil.MainThread.post(() -> {
                        if (callback != null) {
                            callback.onTabInfoFailed();
                        }
                    });
                    Log.e("ChannelTabInfoManager", "onConnectionRecieveData: 频道 TabInfo 获取失败");
                } else {
                    // The save call is made before the success callback is posted.
                    ChannelHelper.saveChannelTabInfo(json);
                    firstLaunch = false;
                    ResourceUtil.MainThread.post(() -> {
                        if (callback != null) {
                            callback.onTabInfoLoaded(json);
                        }
                    });
                    Log.d("ChannelTabInfoManager", "onConnectionRecieveData: 频道 TabInfo 获取成功");
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                if (TextUtils.isEmpty(ChannelHelper.getChannelTabInfo())) {
                    String json = FileUtils.readAssetUtf8("tabinfo/channel_tab_info.json");
                    ChannelHelper.saveChannelTabInfo(json);
                }
                ResourceUtil.MainThread.post(() -> {
                    if (callback != null) {
                        callback.onTabInfoFailed();
                    }
                });
                Log.e("ChannelTabInfoManager", "onConnectionError: 频道 TabInfo 获取失败");
                Log.printErrStackTrace("obtainChannelTabInfo", e, null, null);
            }
        });
        // The URL is the base tab-info address with the common parameter string appended directly.
        task.setUrl(ChannelUrls.TAB_INFO_URL + AutoPayUtil.getCommonParams());
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Unlike the fallback paths, this always overwrites stored configuration with the bundled
     * asset and returns that same JSON.
     */
    public static String loadLocalTabInfo() {
        String json = FileUtils.readAssetUtf8("tabinfo/channel_tab_info.json");
        ChannelHelper.saveChannelTabInfo(json);
        return json;
    }

    /**
     * The height is read inside post so the tab layout has been measured. For example, a 120 px
     * tab layout plus a 144 px title bar gives a top padding of 264 px. getSearchTopView must not
     * return null.
     */
    public static void applyTitleBarPadding(View paddingTopView, Fragment fragment, Context context, boolean isForm) {
        if (paddingTopView != null && context != null
                && fragment instanceof DynamicTabFragment) {
            View tabLayout = ((DynamicTabFragment) fragment).getSearchTopView();
            tabLayout.setBackgroundColor(Color.WHITE);
            tabLayout.post(() -> {
                int paddingTop;
                int tabLayoutHeight = tabLayout.getMeasuredHeight();
                int titleBarHeight = context.getResources()
                        .getDimensionPixelOffset(R.dimen.channel_titlerbar_height);
                paddingTop = tabLayoutHeight + titleBarHeight;
                paddingTopView.setPadding(0, paddingTop, 0, 0);
            });
        }
    }

    /**
     * 根据第一个 item 的滑动偏移量来设置 tab 的透明度，offset 每偏移 1，tab 透明度改变 0.01
     */
    public static void updateTabAlpha(RecyclerView recyclerView, Fragment fragment, NativeBookStoreRecyclerAdapter adapter) {
        // Assumes a LinearLayoutManager; any other manager type makes this cast throw.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null || fragment == null || adapter == null) {
            return;
        }
        // 滑动时根据 top/100 来改变透明度
        View secondItemView = manager.findViewByPosition(adapter.getHeaderLayoutCount());
        // The first item after the headers is missing when it is not laid out or has scrolled
        // away, and the alpha then keeps its last value.
        if (secondItemView == null) {
            return;
        }
        if (fragment instanceof DynamicTabFragment) {
            int topOffset = secondItemView.getTop(); // 负数，为偏移量
            Log.d("ChannelTabInfoManager", "setTabABackgroundAlpha: firstViewTop:  " + topOffset);
            // The top offset becomes negative as the list scrolls up. A top of -50 gives 0.5; -250
            // gives 2.5, clamped to 1; a top of 20 gives -0.2, clamped to 0.
            float alpha = (float) (topOffset / 100.0 * -1.0);
            Log.d("ChannelTabInfoManager", "setTabABackgroundAlpha: 背景透明度:  " + alpha);
            if (alpha > 1) {
                alpha = 1;
            } else if (alpha < 0) {
                alpha = 0;
            }
            ((DynamicTabFragment) fragment).setBackgroundAlpha(alpha);
        }
    }

    /**
     * 根据第一个 item 的滑动偏移量来设置 tab 的透明度，offset 每偏移 1，tab 透明度改变 0.01 倒序
     */
    public static void updateTabAlphaInverse(RecyclerView recyclerView, Fragment fragment, NativeBookStoreRecyclerAdapter adapter) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (manager == null || fragment == null || adapter == null) {
            return;
        }
        View secondItemView = manager.findViewByPosition(adapter.getHeaderLayoutCount());
        if (secondItemView == null) {
            return;
        }
        if (fragment instanceof DynamicTabFragment) {
            int topOffset = secondItemView.getTop();
            // Mirrors the method above but starts from 1 and drives the header alpha. A top of 30
            // gives 0.7, 150 gives -0.5, clamped to 0, and -20 gives 1.2, clamped to 1.
            float alpha = 1.0F - (float) (topOffset / 100.0);
            if (alpha > 1) {
                alpha = 1;
            } else if (alpha < 0) {
                alpha = 0;
            }
            ((DynamicTabFragment) fragment).setHeaderAlpha(alpha);
        }
    }

    /**
     * For each reply or connection error, fetchChannelTabInfo posts exactly one of these two
     * methods to the main thread.
     */
    public interface TabInfoCallback {

        void onTabInfoLoaded(String json);

        void onTabInfoFailed();

    }

}
