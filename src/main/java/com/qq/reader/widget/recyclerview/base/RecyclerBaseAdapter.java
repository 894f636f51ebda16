package com.qq.reader.widget.recyclerview.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qq.reader.widget.recyclerview.loadmore.BaseLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list of T with an optional header row (a LinearLayout holding the added header
 * views) before the data and an optional load-more footer after it. Subclasses bind one item and
 * create its holder; the item's view type is the layout id getItemLayoutId gives for getItemType.
 */
public abstract class RecyclerBaseAdapter<T, K extends ItemViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;

    /**
     * Told when the list has been scrolled to the load-more footer.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    protected List<T> dataList;

    private LinearLayout headerLayout;

    private BaseLoadMoreView loadMoreView;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable = false;
    private boolean loading = false;

    public RecyclerBaseAdapter(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    protected abstract void bindItem(K holder, int position);

    protected abstract K createItemHolder(ViewGroup parent, int viewType);

    /**
     * Type of the item at a data position; 0 unless a subclass tells types apart.
     */
    protected int getItemType(int position) {
        return 0;
    }

    /**
     * Layout of an item type, used as the view type given to createItemHolder. By default the
     * item type is taken as the layout id itself.
     */
    protected int getItemLayoutId(int itemType) {
        return itemType;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new ItemViewHolder(view);
    }

    // region data

    public List<T> getDataList() {
        return dataList;
    }

    public int getDataCount() {
        return dataList.size();
    }

    public T getItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    public void setNewData(List<T> data) {
        this.dataList = data == null ? new ArrayList<T>() : data;
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = dataList.size();
        int oldLoadMoreCount = getLoadMoreViewCount();
        dataList.addAll(data);
        notifyItemRangeInserted(getHeaderLayoutCount() + start, data.size() + getLoadMoreViewCount() - oldLoadMoreCount);
    }

    // endregion

    // region header

    /**
     * Adds a header view at index inside the header row, whose orientation is
     * LinearLayout.VERTICAL (1) or LinearLayout.HORIZONTAL (0); returns the index it got.
     */
    public int addHeaderView(View header, int index, int orientation) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            if (orientation == LinearLayout.VERTICAL) {
                headerLayout.setOrientation(LinearLayout.VERTICAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                headerLayout.setOrientation(LinearLayout.HORIZONTAL);
                headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        int childCount = headerLayout.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        headerLayout.addView(header, index);
        if (childCount == 0) {
            notifyItemInserted(0);
        }
        return index;
    }

    public int addHeaderView(View header) {
        return addHeaderView(header, -1, LinearLayout.VERTICAL);
    }

    /**
     * 1 when the header row holds a view, else 0.
     */
    public int getHeaderLayoutCount() {
        if (headerLayout == null || headerLayout.getChildCount() == 0) {
            return 0;
        }
        return 1;
    }

    public int getHeaderCount() {
        return getHeaderLayoutCount();
    }

    // endregion

    // region load more

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (listener != null && loadMoreView != null) {
            loadMoreEnable = true;
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getHeaderLayoutCount() + dataList.size());
        } else if (oldCount == 0 && newCount == 1) {
            loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
            notifyItemInserted(getHeaderLayoutCount() + dataList.size());
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 1 when the footer row is shown: a load-more view and a listener are set, load more is on,
     * and there is data to follow.
     */
    public int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable || loadMoreView == null || dataList.size() == 0) {
            return 0;
        }
        return 1;
    }

    /** The page asked for came in; the footer can ask for the next one. */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMoreItemPosition());
    }

    /** There are no more pages: the footer shows its end view. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_END);
        notifyItemChanged(getLoadMoreItemPosition());
    }

    /** The page failed: the footer shows its failed view, a tap on which asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMoreItemPosition());
    }

    private int getLoadMoreItemPosition() {
        return getHeaderLayoutCount() + dataList.size();
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
            return;
        }
        if (loadMoreView.getLoadMoreStatus() != BaseLoadMoreView.STATUS_DEFAULT) {
            return;
        }
        loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_LOADING);
        if (!loading) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    // endregion

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + dataList.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < dataList.size()) {
            return getItemLayoutId(getItemType(dataPosition));
        }
        return LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                ViewGroup oldParent = (ViewGroup) headerLayout.getParent();
                if (oldParent != null) {
                    oldParent.removeView(headerLayout);
                }
                return createBaseViewHolder(headerLayout);
            case LOADING_VIEW:
                final K holder = createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(loadMoreView.getLayoutId(), parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the failed footer asks for the page again.
                        if (loadMoreView.getLoadMoreStatus() == BaseLoadMoreView.STATUS_FAIL) {
                            loadMoreView.setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
                            notifyItemChanged(getLoadMoreItemPosition());
                        }
                    }
                });
                return holder;
            default:
                return createItemHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                break;
            case LOADING_VIEW:
                loadMoreView.convert(holder);
                break;
            default:
                bindItem(holder, position - getHeaderLayoutCount());
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Header and footer rows take the whole width of a grid.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == LOADING_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }
}
