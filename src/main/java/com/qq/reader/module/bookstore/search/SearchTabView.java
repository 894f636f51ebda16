/*
 * Contract for a filter-tab bar that rides on a search result list. It binds tab data and takes a
 * listener. It follows the list's scroll and scroll-state events, reacts when the search-word
 * panel opens or closes, and can rebuild its tabs.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.widget.AbsListView;

public interface SearchTabView {

    void bindTabInfo(SearchTabInfo tabInfo);

    public void setSearchTabListener(SearchTabListenerAdapter keyWordsChangedListener);
    
    public SearchTabListener getSearchTabListener();
    
    public boolean dismissAllDialog(Activity activity);
    
    public void setVisibility(int visibility);

    // 列表滚动时开始跟随滚动
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollY);

    // 在搜索词面板弹出和隐藏时会调用此方法
    public void onSearchStateChanged(boolean expanded);
    
    // scrollState设置
    void onScrollStateChanged(AbsListView view, int scrollState);

    void refreshTabs(boolean isListenSearchActivity, boolean hasVoicePlayer);

}
