/*
 * Base for one list card: it holds a parsed bean, its list position, and weak links to the host
 * and the bound view holder. A list adapter is expected to call setIndex and setData, then
 * attachView with a holder. attachView shows the view, reports exposure if the item is already
 * marked visible, and hides the view when the subclass's bindView returns false.
 * setUserVisibleHint2 records visibility on scroll and fires exposeDataItem only for items inside
 * the visible index range, with page id and page info kept for reporting.
 */
package com.qq.reader.module.bookstore.dataprovider;

import android.view.View;

import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.monitor.v1.MonitorEvent;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

public abstract class BaseDataItem<T extends BaseGsonBean> {

    /**
     * Stays -1 until setIndex is called; with a non-negative visible range, an unindexed item
     * never falls inside it and so is never exposed from scrolling.
     */
    public int                           index             = -1;

    protected boolean                    userVisible       = false ;

    protected WeakReference<ItemViewHolder> holder;

    public WeakReference<BookstoreCardHost> activityRef;

    /**
     * 数据
     */
    protected T data;

    public BaseDataItem (BookstoreCardHost activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    //返回布局文件的id
    public abstract int getLayoutId();

    /**
     * 设置在ListView 中的Index
     * 可以用来监听列表的曝光事件
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 绑定View
     * @return 返回是否绑定成功
     */
    public abstract boolean bindView() throws Exception;

    /**
     * 绑定 holder，绑定失败时隐藏 itemView
     * @param holder 将itemView 填充到holder中
     */
    public void attachView(ItemViewHolder holder) throws Exception {
        this.holder = new WeakReference<>(holder);
        // Holders are reused, so a view hidden by an earlier failed bind must be made visible
        // again before binding.
        if (holder.itemView.getVisibility() == View.GONE) {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        Log.d("BaseDataItem", "attachView: isVisibleToUser: " + userVisible + " mIndex:" + index);
        // Exposure runs before bindView, so it is reported even if the bind then fails and hides
        // the view.
        if (userVisible) {
            exposeDataItem();
        }
        if (!bindView()) {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /**
     * DataItem 直接控制数据曝光
     */
    public void setUserVisibleHint2(int lastVisiblePos, int lastVisiblePos1, boolean isVisibleToUser, boolean exposed) {
        Log.d("BaseDataItem", "setUserVisibleHint() called with: firstVisibleIndex = [" + lastVisiblePos + "], lastVisibleIndex = [" + lastVisiblePos1 + "], isVisibleToUser = [" + isVisibleToUser + "], isNeedStat = [" + exposed + "]], mIndex = [" + index + "]");
        // Visibility is stored even when the index is out of range, so a later attachView can
        // still expose this item. Both bounds are inclusive: with a range of 2 to 5, index 5 is
        // exposed and index 6 is not.
        userVisible = isVisibleToUser;
        if (index >= lastVisiblePos && index <= lastVisiblePos1) {
            if (!isVisibleToUser) {
                return;
            }
            if (!exposed) {
                return;
            }
            try {
                exposeDataItem();
            } catch (Exception e) {
                Log.e("BaseDataItem", "setUserVisibleHint: DataItem 曝光异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得 DataItem 的 ID
     */
    public long getItemId() {
        return -1;
    }

    // region 曝光上报


    /**
     * 发送曝光，基类仅打印日志
     * 方便调试
     */
    public void exposeDataItem() {
        String pageInfoStr = "";
        if (mStatPageInfo != null) {
            pageInfoStr = mStatPageInfo.toString();
        }
        Log.d("BaseDataItem", "exposeDataItem: 当前 DataItem 曝光: " + this.getClass().getSimpleName() + " 当前的PageInfo: " + pageInfoStr);
    }
    // endregion

    // region 上报数据
    private MonitorEvent.MonitorParam mStatPageInfo;

    private String pageId;

    public void setPageInfo(MonitorEvent.MonitorParam pageInfo) {
        mStatPageInfo = pageInfo;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public MonitorEvent.MonitorParam getPageInfo() {
        return mStatPageInfo;
    }
    // endregion
}
