/*
 * Runs a book search screen for one zone, which a subclass names through getZone. Typing drives
 * the suggestion list. A search (typed, chosen from a suggestion or the history, or passed in the
 * starting intent) stores a history entry and loads result pages into ResultAdapter, and the
 * filter panel re-runs the same keyword with new filter parameters. Every server call goes through
 * request, which runs a GET task on TaskScheduler and hands the parsed JSON to an Answer on the
 * main thread. The counters searchSerial and suggestSerial tag requests so that late answers to
 * superseded ones are ignored, and loadingResults keeps load-more from overlapping a page already
 * in flight.
 */
package com.qq.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.google.gson.Gson;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.NightModeMask;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.bookstore.dataprovider.bean.HotWordsBean;
import com.qq.reader.module.bookstore.qnative.host.ActivityHolder;
import com.qq.reader.module.bookstore.search.AbsSearchWords;
import com.qq.reader.module.bookstore.search.DropDownEditText;
import com.qq.reader.module.bookstore.search.ReleaseOrderDialog;
import com.qq.reader.module.bookstore.search.SearchData;
import com.qq.reader.module.bookstore.search.SearchHistory;
import com.qq.reader.module.bookstore.search.SearchHistoryStore;
import com.qq.reader.module.bookstore.search.SearchHotWordsHandlerView;
import com.qq.reader.module.bookstore.search.SearchTabInfo;
import com.qq.reader.module.bookstore.search.SearchTabListenerAdapter;
import com.qq.reader.module.bookstore.search.SearchTabView;
import com.qq.reader.module.bookstore.search.SearchTabViewHandle;
import com.qq.reader.module.bookstore.search.SearchWordsAdapter;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.AbstractDismissListener;
import com.qq.reader.view.pullupdownlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The search page of one zone (all books, monthly, free or audio): a search box; under it the hot
 * words and the search history; while typing, suggestions; after a search, the results with the
 * filter panel (SearchTabViewHandle), page by page. With an extra "searchkey" it searches at once;
 * extra "searchhint" is the box's hint, searched as typed when it is an ad's (extra "advid").
 * A search that finds nothing offers to ask for the book (ReleaseOrderDialog).
 */
public abstract class NativeBookStoreBaseSearchActivity extends ReaderBaseActivity implements ActivityHolder {

    public static final String EXTRA_KEY = "searchkey";
    public static final String EXTRA_HINT = "searchhint";
    public static final String EXTRA_ADV_ID = "advid";

    /**
     * Each request name is appended to this base, so "books" becomes SEARCH_URL + "books".
     */
    static final String SEARCH_URL = UrlConstants.SERVER_URL + "search/";
    /** Keyword history entries open the results page again through this qurl. */
    static final String RESULTS_QURL = QUrlHelper.QURL_SCHEME + "://app/bookStore/searchResults";

    /** Height of the filter panel in the list header, set by SearchTabViewHandle. */
    public int headerTabHeight;

    /**
     * Protected so that subclasses can reach the box; its text watcher and editor action are set
     * in onCreate.
     */
    protected DropDownEditText searchInput;
    /**
     * Holds the hot words and the history, and is shown only while neither suggestions nor results
     * are shown.
     */
    private View wordsContainer;
    private ListView suggestList;
    /**
     * Visible exactly while a search is shown; onInputChanged and onBackPressed test this
     * visibility to tell the results state apart from the words state.
     */
    private View resultLayout;
    private XListView resultList;
    private View emptyView;
    /**
     * The pinned copy of the filter panel, whose minimum height follows headerTabHeight in
     * updateHeaderTabHeight.
     */
    private View backupLayout;

    private SearchHotWordsHandlerView hotWordsView;
    private SearchWordsAdapter wordsAdapter;
    private SearchTabView searchTabView;
    private final ResultAdapter resultAdapter = new ResultAdapter();
    private SearchHistoryStore historyStore;

    /**
     * The keyword of the results being shown, or null before the first search; load-more and the
     * request-book dialog both read it.
     */
    private String keyword;
    /**
     * Filter parameters as "name=value" pairs joined by "&"; empty means unfiltered, and doSearch
     * resets it for each new keyword.
     */
    private String filterParams = "";
    /**
     * Page to ask for on load-more, set to one past the last page that was answered.
     */
    private int nextPage = 1;
    /**
     * Hot-word batch to ask for next; it starts at 0 and is then taken from the server's
     * "nextPage".
     */
    private int hotWordsPage = 0;
    /**
     * True once the filter panel has been bound from a first page of the current keyword, so a
     * re-filtered search does not bind it again.
     */
    private boolean tabInfoBound;
    /** Counts requests so that an answer to an outdated one is dropped. */
    private int searchSerial;
    /**
     * Raised on each suggestion request, and also whenever pending suggestions must be dropped,
     * such as an emptied box or a search starting.
     */
    private int suggestSerial;
    /**
     * True when the page opened with a keyword; back then leaves the page instead of returning to
     * the words view.
     */
    private boolean startedWithKey;
    /** A page of results is on its way: the list asks for no other. */
    private boolean loadingResults;

    /**
     * The zone sent with every request: "all", "month", "free" or "listen".
     */
    protected abstract String getZone();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_search_layout);
        // The history store is scoped to the zone, so each zone keeps its own history.
        historyStore = new SearchHistoryStore(this, getZone());

        searchInput = (DropDownEditText) findViewById(R.id.search_input);
        wordsContainer = findViewById(R.id.search_words_container);
        suggestList = (ListView) findViewById(R.id.search_suggest_list);
        resultLayout = findViewById(R.id.search_result_layout);
        resultList = (XListView) findViewById(R.id.search_result_list);
        emptyView = findViewById(R.id.search_empty);
        backupLayout = findViewById(R.id.search_tab_backup_layout);

        // The hint only replaces the layout's hint when the extra is non-empty; onSearchClick may
        // later search it.
        String hint = getIntent().getStringExtra(EXTRA_HINT);
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        }

        hotWordsView = new SearchHotWordsHandlerView();
        hotWordsView.bindViews((ViewGroup) wordsContainer, this, null, null, null);
        hotWordsView.setActionListener(new SearchHotWordsHandlerView.OnHeaderActionListener() {
            @Override
            public void onHotWordsAction(View v) {
                // The hot-words action asks for the batch in hotWordsPage, so each tap brings the
                // next batch the server offered.
                loadHotWords();
            }

            @Override
            public void onHistoryClear(View v) {
                // Clears the stored history and shows an empty list at once, without rereading the
                // store.
                historyStore.clear();
                hotWordsView.showHistory(new ArrayList<SearchHistory>());
            }
        });

        wordsAdapter = new SearchWordsAdapter(this);
        searchInput.setDropDownList(suggestList);
        searchInput.setAdapter(wordsAdapter);
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSuggestionClick((AbsSearchWords) wordsAdapter.getItem(position));
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so text that is only spaces counts as empty and brings the
                // words view back.
                onInputChanged(s.toString().trim());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key and the search button both end in onSearchClick.
                    onSearchClick();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchClick();
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.search_request_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRequestBookDialog();
            }
        });

        // The filter panel lives in the result list's header, so the list must exist before the
        // handle is created.
        searchTabView = SearchTabViewHandle.create(this, resultList);
        searchTabView.setSearchTabListener(new SearchTabListenerAdapter() {
            @Override
            public void onSearchParams(String params) {
                // A null filter counts as no filter; the same keyword is searched again from page
                // 1, and newKeyword false keeps the bound panel.
                filterParams = params == null ? "" : params;
                search(keyword, false);
            }
        });
        resultList.setAdapter(resultAdapter);
        resultList.setPullLoadEnable(true);
        resultList.setXListViewListener(new XListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Before the first search there is no keyword, and while a page is loading no
                // second one is asked for.
                if (!loadingResults && keyword != null) {
                    loadResults(nextPage);
                }
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                searchTabView.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View first = view.getChildAt(0);
                // Estimates the scroll offset as if every row were as tall as the first visible
                // one: with 100 px rows, first visible row 3 and top -40, scrollY is 300 + 40 =
                // 340.
                int scrollY = first == null ? 0 : first.getHeight() * firstVisibleItem - first.getTop();
                searchTabView.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, scrollY);
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Rows are the JSONObjects of ResultAdapter; other positions, such as the header,
                // fail the check and open nothing.
                if (item instanceof JSONObject) {
                    QUrlHelper.openQurl(NativeBookStoreBaseSearchActivity.this, ((JSONObject) item).optString("qurl"));
                }
            }
        });

        // Hot words and history load in the background while a starting keyword, if any, is
        // already being searched.
        loadHotWords();
        refreshHistory();

        String key = getIntent().getStringExtra(EXTRA_KEY);
        if (!TextUtils.isEmpty(key)) {
            startedWithKey = true;
            // setText fires the text watcher, which sends a suggestion request; doSearch then
            // raises suggestSerial, so that answer is dropped.
            searchInput.setText(key);
            doSearch(key);
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    // ---- hot words and history ----

    private void loadHotWords() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("zone", getZone());
        params.put("page", String.valueOf(hotWordsPage));
        request("hotwords", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                JSONArray words = json.optJSONArray("hotwords");
                // A LinkedHashSet keeps the answer's order and drops any bean equal to an earlier
                // one.
                Set<HotWordsBean> beans = new LinkedHashSet<HotWordsBean>();
                Gson gson = new Gson();
                for (int i = 0; words != null && i < words.length(); i++) {
                    beans.add(gson.fromJson(words.optJSONObject(i).toString(), HotWordsBean.class));
                }
                // A missing "nextPage" gives 0, so the next tap starts again from the first batch.
                hotWordsPage = json.optInt("nextPage", 0);
                hotWordsView.showHotWords(beans);
            }
        });
    }

    private void refreshHistory() {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                // The store is read on the IO thread; only the display is posted to the main
                // thread, and it is skipped once the page is finishing.
                final List<SearchHistory> list = historyStore.getAll();
                ResourceUtil.MainThread.post(() -> {
                    if (!isFinishing()) {
                        hotWordsView.showHistory(list);
                    }
                });
            }
        });
    }

    /**
     * Stores a search (called on an IO thread too) and shows the history again.
     */
    public void saveSearchHistory(SearchHistory history) {
        // doSearch calls this from an IO task, so the write stays off the main thread and
        // refreshHistory queues its own read.
        historyStore.add(history);
        refreshHistory();
    }

    /** A channel entry of the history: search its word again. */
    public void onChannelHistoryClick(SearchHistory history, boolean fromHistory) {
        searchInput.setText(history.getKeyWord());
        doSearch(history.getKeyWord());
    }

    /** An author entry of the history: search the author again. */
    public void onAuthorHistoryClick(SearchHistory history, boolean fromHistory) {
        searchInput.setText(history.getKeyWord());
        doSearch(history.getKeyWord());
    }

    // ---- suggestions ----

    private void onInputChanged(final String text) {
        if (TextUtils.isEmpty(text)) {
            // Raising the serial drops any suggestion answer still on its way, so it cannot reopen
            // the list over an empty box.
            suggestSerial++;
            suggestList.setVisibility(View.GONE);
            // When results are shown, emptying the box keeps them rather than bringing back the
            // words view.
            if (resultLayout.getVisibility() != View.VISIBLE) {
                wordsContainer.setVisibility(View.VISIBLE);
            }
            return;
        }
        // No suggestions are asked for when the box shows the keyword of the results on screen.
        if (TextUtils.equals(text, keyword) && resultLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // The serial is captured per request; only the answer to the newest request is shown.
        final int serial = ++suggestSerial;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", text);
        params.put("zone", getZone());
        request("suggest", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (serial != suggestSerial) {
                    return;
                }
                ArrayList<AbsSearchWords> words = new ArrayList<AbsSearchWords>();
                // The typed text itself is always the first row, so choosing it searches exactly
                // what was typed.
                words.add(new SearchData(0, text, 0));
                JSONArray items = json.optJSONArray("suggests");
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject o = items.optJSONObject(i);
                    SearchData data = new SearchData(o.optLong("id"), o.optString("name"), o.optInt("type"));
                    data.qurl = o.optString("qurl", null);
                    // Only suggestions of type 13 or 15 carry a cover, kept in a Mark as the row's
                    // tag.
                    if (data.mType == 13 || data.mType == 15) {
                        data.mTag = new Mark().setCoverUrl(o.optString("cover"));
                    }
                    words.add(data);
                }
                wordsAdapter.setKeyword(text);
                wordsAdapter.appendItems(words);
                wordsAdapter.notifyDataSetChanged();
                searchTabView.onSearchStateChanged(true);
                wordsContainer.setVisibility(View.GONE);
                suggestList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onSuggestionClick(AbsSearchWords item) {
        if (item == null) {
            return;
        }
        // Suggestions of type 13 or 15 open their own qurl; every other suggestion is searched as
        // a keyword.
        if (item instanceof SearchData && (item.mType == 13 || item.mType == 15)) {
            QUrlHelper.openQurl(this, ((SearchData) item).qurl);
            return;
        }
        searchInput.setText(item.getKeyWord());
        doSearch(item.getKeyWord());
    }

    // ---- search ----

    private void onSearchClick() {
        String text = searchInput.getText().toString().trim();
        // An ad's hint (advid given) is searched when nothing is typed; the plain hint is not.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_ADV_ID))
                && searchInput.getHint() != null) {
            // With an ad id and an empty box, the hint is searched and is then put into the box by
            // setText below.
            text = searchInput.getHint().toString().trim();
        }
        if (TextUtils.isEmpty(text)) {
            ToastHelper.makeText(this, R.string.search_input_empty, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // Putting the text back into the box shows the trimmed keyword that was searched.
        searchInput.setText(text);
        doSearch(text);
    }

    /**
     * A search typed, chosen or opened: stored in the history, then the first page.
     */
    protected void doSearch(String key) {
        // The history entry is timestamped now, and its qurl reopens the results page; a keyword
        // such as "a b" is encoded as "a%20b".
        final SearchHistory history = new SearchHistory(System.currentTimeMillis(), key, 0);
        history.setQurl(RESULTS_QURL + "?" + EXTRA_KEY + "=" + Uri.encode(key));
        // The store write runs on an IO task, so the search below starts without waiting for it.
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                super.run();
                saveSearchHistory(history);
            }
        });
        // A new keyword starts unfiltered, and search(key, true) also clears tabInfoBound so the
        // panel is rebound from the first page.
        filterParams = "";
        search(key, true);
    }

    private void search(String key, boolean newKeyword) {
        keyword = key;
        if (newKeyword) {
            tabInfoBound = false;
        }
        hideKeyboard();
        // Raising the serial drops a suggestion answer triggered by setting the box's text just
        // before the search.
        suggestSerial++;
        suggestList.setVisibility(View.GONE);
        wordsContainer.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        if (newKeyword) {
            // The panel is told of the search state only for a new keyword; a re-filter keeps its
            // state.
            searchTabView.onSearchStateChanged(false);
        }
        searchTabView.dismissAllDialog(this);
        // The old rows are cleared at once, so they do not stay on screen while page 1 loads.
        resultAdapter.books.clear();
        resultAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        loadResults(1);
    }

    private void loadResults(final int page) {
        // Page 1 starts a new generation of answers; later pages share the current one, so a page
        // answered after a new search or filter is ignored.
        final int serial = page == 1 ? ++searchSerial : searchSerial;
        loadingResults = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", keyword);
        params.put("zone", getZone());
        params.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(filterParams)) {
            // Splits "sort=1&free=0" into the params sort=1 and free=0; a pair with no "=" or with
            // an empty name is skipped.
            for (String pair : filterParams.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        request("books", params, new Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // Answers from an older generation change nothing, not even loadingResults, which
                // belongs to the newer request.
                if (serial != searchSerial) {
                    return;
                }
                loadingResults = false;
                if (page == 1) {
                    // Clearing again here drops any row added since search cleared the list, so
                    // page 1 always starts an empty list.
                    resultAdapter.books.clear();
                    // tabinfo is read only from the first page answered for a keyword; pages and
                    // re-filters after it leave the panel as it is.
                    if (!tabInfoBound) {
                        tabInfoBound = true;
                        JSONObject tabInfo = json.optJSONObject("tabinfo");
                        if (tabInfo != null) {
                            searchTabView.bindTabInfo(new Gson().fromJson(tabInfo.toString(), SearchTabInfo.class));
                        }
                    }
                }
                JSONArray books = json.optJSONArray("books");
                for (int i = 0; books != null && i < books.length(); i++) {
                    resultAdapter.books.add(books.optJSONObject(i));
                }
                resultAdapter.notifyDataSetChanged();
                // nextPage moves on only when an answer arrives, so a failed page is asked for
                // again on the next load-more.
                nextPage = page + 1;
                if (json.optBoolean("hasNext")) {
                    resultList.showLoadMore();
                } else {
                    resultList.showNoMore();
                }
                // The empty view appears only after an answer leaves the list empty, not while a
                // page is loading.
                emptyView.setVisibility(resultAdapter.books.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed() {
                // A failure of the current generation ends loading and shows no more; a stale
                // failure is ignored.
                if (serial == searchSerial) {
                    loadingResults = false;
                    resultList.showNoMore();
                }
            }
        });
    }

    /**
     * Apply a new height of the filter panel: the pinned copy takes the same height.
     */
    public void updateHeaderTabHeight(boolean force) {
        // Only a forced update with a known height is applied; otherwise the pinned copy keeps its
        // height.
        if (force && headerTabHeight > 0) {
            backupLayout.setMinimumHeight(headerTabHeight);
        }
    }

    private void showRequestBookDialog() {
        // The dialog starts from the keyword of the last search, which is null if none has been
        // made yet.
        final ReleaseOrderDialog dialog = new ReleaseOrderDialog(this, keyword);
        dialog.setDismissListener(new AbstractDismissListener() {
            @Override
            public NightModeMask getCallback() {
                return null;
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("bookname", dialog.getBookName());
                params.put("author", dialog.getAuthorName());
                // The request is sent with the names typed in the dialog; the toast shows only if
                // an answer arrives, while the dialog closes at once.
                request("requestbook", params, new Answer() {
                    @Override
                    public void onAnswer(JSONObject json) {
                        ToastHelper.makeText(NativeBookStoreBaseSearchActivity.this,
                                R.string.search_request_book_sent, android.widget.Toast.LENGTH_SHORT).show();
                    }
                });
                dialog.dismissDialog();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onBackPressed() {
        // Back from the results of a typed search returns to the words view; emptying the box
        // through setText also hides the suggestions.
        if (!startedWithKey && resultLayout.getVisibility() == View.VISIBLE) {
            resultLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            wordsContainer.setVisibility(View.VISIBLE);
            searchInput.setText("");
            return;
        }
        super.onBackPressed();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    // ---- requests ----

    private interface Answer {
        void onAnswer(JSONObject json);

        /**
         * Only loadResults overrides this; for every other request a failure passes without
         * notice.
         */
        default void onFailed() {
        }
    }

    /**
     * GET SEARCH_URL + name with the params; the answer, or the failure, is handed over on the
     * main thread.
     */
    private void request(String name, final HashMap<String, String> params, final Answer answer) {
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
                // A body that is not valid JSON is handled as a connection error, so the caller
                // gets onFailed.
                try {
                    final JSONObject json = new JSONObject(str);
                    ResourceUtil.MainThread.post(() -> {
                        // Answers and failures arriving after the page starts finishing are
                        // dropped, so no view is touched after that.
                        if (!isFinishing()) {
                            answer.onAnswer(json);
                        }
                    });
                } catch (Exception e) {
                    onConnectionError(t, e);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                com.tencent.mars.xlog.Log.e("SearchActivity", "request failed: " + e);
                ResourceUtil.MainThread.post(() -> {
                    if (!isFinishing()) {
                        answer.onFailed();
                    }
                });
            }
        }) {
            @Override
            public String getRequestMethod() {
                return "GET";
            }

            @Override
            public HashMap<String, String> getParamsMap() {
                // The same map is sent as the query of the GET request.
                return params;
            }
        };
        task.setUrl(SEARCH_URL + name);
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * The result rows: title, author and category, intro.
     */
    private class ResultAdapter extends BaseAdapter {
        /**
         * Shared with search and loadResults, which clear it and add rows to it on the main
         * thread.
         */
        final List<JSONObject> books = new ArrayList<JSONObject>();

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the id is just the row's position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only their texts are set again.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(NativeBookStoreBaseSearchActivity.this)
                        .inflate(R.layout.search_result_item, parent, false);
            }
            JSONObject book = books.get(position);
            ((TextView) view.findViewById(R.id.search_result_title)).setText(book.optString("title"));
            ((TextView) view.findViewById(R.id.search_result_author)).setText(
                    getString(R.string.search_result_author_line, book.optString("author"), book.optString("category")));
            ((TextView) view.findViewById(R.id.search_result_intro)).setText(book.optString("intro"));
            return view;
        }
    }
}
