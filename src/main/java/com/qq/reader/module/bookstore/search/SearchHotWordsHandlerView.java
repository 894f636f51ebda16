/*
 * Fills the search page's idle state with two chip lists, hot words and search history, each under
 * a header with a title and an action text. bindViews has to run first: it looks up every view and
 * takes the host activity that the show methods check. showHotWords and showHistory each clear
 * their list and add one chip per entry. Tapping a chip reports an event and opens the entry's
 * qurl or calls a host activity method, and a hot-word tap also saves a history entry on an IO
 * task. Taps on header actions go to the listener set with setActionListener.
 */
package com.qq.reader.module.bookstore.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.NativeBookStoreBaseSearchActivity;
import com.qq.reader.activity.NativeBookStoreListenSearchActivity;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.bookstore.dataprovider.bean.HotWordsBean;
import com.qq.reader.module.bookstore.qnative.host.ActivityHolder;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.qurl.QUrlHelper;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchHotWordsHandlerView {
    private int pageIndex = 0;
    private String keyword;
    private Activity activity;

    private ViewGroup container;
    private SearchWaterFallsView hotWordsView;
    private SearchWaterFallsView historyView;

    private View hotHeader;
    private View historyHeader;

    /**
     * Public so the host can change the action's text or state directly.
     */
    public TextView hotWordsAction;

    public TextView historyClearAction;

    /**
     * Both headers use the same title and action ids, so the lookups are scoped to each header
     * view rather than to the container.
     */
    public void bindViews(ViewGroup container, ActivityHolder host, String originkeyword, String finalkeyword, String keywordPosition) {
        this.container = container;
        this.keyword = originkeyword;

        hotHeader = this.container.findViewById(R.id.def_hotview_header);
        TextView tv_title = hotHeader.findViewById(R.id.tv_subtitle_title);
        tv_title.setText(R.string.search_hotword_bar_title);

        hotWordsAction = hotHeader.findViewById(R.id.tv_subtitle_action);
        hotWordsAction.setText(R.string.search_hotword_trigger);
        // actionListener is read at click time, so setActionListener works whether it is called
        // before or after bindViews.
        hotWordsAction.setOnClickListener(view -> {
            if(actionListener != null) {
                actionListener.onHotWordsAction(view);
            }
        });

        historyHeader = this.container.findViewById(R.id.def_history_header);
        tv_title = historyHeader.findViewById(R.id.tv_subtitle_title);
        tv_title.setText(R.string.search_history_bar_title);

        historyClearAction = historyHeader.findViewById(R.id.tv_subtitle_action);
        historyClearAction.setText(R.string.search_history_clear);
        historyClearAction.setOnClickListener(view -> {
            if(actionListener != null) {
                actionListener.onHistoryClear(view);
            }
        });


        hotWordsView = this.container.findViewById(R.id.search_hot_words);
        historyView = this.container.findViewById(R.id.search_history);

        // The show methods add no chips while this activity is null.
        activity = host.getHostActivity();
    }

    /**
     * Rebuilds the hot-word chips from scratch. A null or empty set hides the header, and a
     * non-empty set shows the list and its header again.
     */
    public void showHotWords(final Set<HotWordsBean> beans) {
        // The list is cleared before any other check, so a null or empty set still leaves no chips
        // behind.
        if(hotWordsView.getChildCount() > 0) {
            hotWordsView.removeAllViews();
        }

        if(hotWordsView != null && activity != null && beans != null && !beans.isEmpty()) {
            hotWordsView.setVisibility(View.VISIBLE);
            hotHeader.setVisibility(View.VISIBLE);

            for (HotWordsBean hotWordsBean : beans) {
                // Item type 2 is passed for hot words, while history chips pass 1.
                hotWordsView.addView(hotWordsView.createItemView(2,
                    toHotWordItem(hotWordsBean),
                    activity, (View view) -> {
                        // The same key/origin map is reported with the event and passed as stat
                        // parameters on the jump.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("key", hotWordsBean.name);
                        map.put("origin", "909");
                        EventMonitor.reportEvent("event_XS003", map);

                        // Listen-search hosts report one extra event on each hot-word tap.
                        if(activity instanceof NativeBookStoreListenSearchActivity) {
                            EventMonitor.reportEvent("event_XF024", null);
                        }

                        // A failure to open the qurl is logged, and the history entry below is
                        // still saved.
                        try {
                            QUrlHelper.openQurl(activity, hotWordsBean.qurl, new JumpActivityParameter().setStatParamMap(map));
                        } catch (Exception e) {
                            Log.printErrStackTrace("SearchHotWordsHandlerView", e, null);
                            e.printStackTrace();
                        }

                        // Records the current time, word and type, and keeps the qurl so a later
                        // history tap can open the same target.
                        final SearchHistory sh = new SearchHistory(System.currentTimeMillis(), hotWordsBean.name,  hotWordsBean.type);
                        sh.setQurl(hotWordsBean.qurl);
                        // The save runs as an IO task off the click handler, and only when the
                        // host is a base search activity.
                        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                            @Override
                            public void run() {
                                super.run();
                                if(activity instanceof NativeBookStoreBaseSearchActivity) {
                                    ((NativeBookStoreBaseSearchActivity)activity).saveSearchHistory(sh);
                                }
                            }
                        });
                    }));
            }
        } else {
            hotHeader.setVisibility(View.GONE);
        }
    }

    public void showHistory(final List<SearchHistory> list) {
        if(historyView.getChildCount() > 0) {
            historyView.removeAllViews();
        }

        // The history list's own visibility is not changed here; only its header is toggled.
        if(historyView != null && activity != null && list != null && !list.isEmpty()) {
            historyHeader.setVisibility(View.VISIBLE);

            final NativeBookStoreBaseSearchActivity act;

            // History chips need the search activity for the channel and author callbacks. For any
            // other host, the header is shown but no chips are added.
            if (activity instanceof NativeBookStoreBaseSearchActivity) {
                act = (NativeBookStoreBaseSearchActivity) activity;
            } else {
                act = null;
            }

            if (act != null) {
                for (final SearchHistory nextSearchHistory : list) {
                    historyView.addView(historyView.createItemView(1, toHistoryItem(nextSearchHistory), activity, (View v) -> {
                        Map<String, String> map = new HashMap<String, String>();
                        // Type 5 goes to the channel callback and type 6 to the author callback.
                        // Type 8 opens its qurl with a key/origin stat map. The listed types and
                        // all others open the qurl with no parameters.
                        switch (nextSearchHistory.mType) {
                            case 1:
                            case 3:
                            case 4:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                QUrlHelper.openQurl(activity, nextSearchHistory.getQurl());
                                break;
                            case 5:
                                act.onChannelHistoryClick(nextSearchHistory, true);
                                break;
                            case 6:
                                // this type is not reported as a history click
                                act.onAuthorHistoryClick(nextSearchHistory, true);
                                return;
                            case 8:
                                map.clear();
                                map.put("key", nextSearchHistory.getKeyWord());
                                map.put("origin", "909");
                                QUrlHelper.openQurl(SearchHotWordsHandlerView.this.activity, nextSearchHistory.getQurl(), new JumpActivityParameter().setStatParamMap(map));
                                break;
                            default:
                                QUrlHelper.openQurl(activity, nextSearchHistory.getQurl());
                                break;
                        }
                        // Reported after every history tap except type 6.
                        EventMonitor.reportEvent("event_XS006", null);
                    }));
                }
            }
        } else {
            historyHeader.setVisibility(View.GONE);
        }
    }

    public void reset() {

    }

    public void hideContainer() {
        // Hides both headers and lists at once, since they all sit inside this container.
        container.setVisibility(View.GONE);
    }

    public void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both the list and its header. A later showHotWords with a non-empty set shows them
     * again.
     */
    public void hideHotWords() {
        hotWordsView.setVisibility(View.GONE);
        hotHeader.setVisibility(View.GONE);
    }

    /**
     * Stays null until set, and the header taps check for that.
     */
    private OnHeaderActionListener actionListener;
    public void setActionListener(OnHeaderActionListener listener) {
        actionListener = listener;
    }

    public interface OnHeaderActionListener {
        void onHotWordsAction(View v);
        void onHistoryClear(View v);
    }

    /**
     * Copies only id, name and type. The qurl stays on the bean and is read directly by the click
     * handler.
     */
    private SearchWaterFallsView.WordItem toHotWordItem(HotWordsBean hotWordsBean) {
            SearchWaterFallsView.WordItem item = new SearchWaterFallsView.WordItem();
            item.id = hotWordsBean.id;
            item.name = hotWordsBean.name;
            item.type = hotWordsBean.type;
        return item;
    }

    /**
     * Fills the same three fields as toHotWordItem, here taken from the history entry's getters.
     */
    private SearchWaterFallsView.WordItem toHistoryItem(SearchHistory history) {
        SearchWaterFallsView.WordItem item = new SearchWaterFallsView.WordItem();
        item.id = history.getId();
        item.name = history.getKeyWord();
        item.type = history.getType();
        return item;
    }
}
