/*
 * Shows book categories as a two-column grid in which the first card spans the whole width.
 * onCreate makes the handler, and onCreateView builds the list and then loads the page in one of
 * two ways. A page held in the arguments is shown at once, and otherwise a page built from the
 * "key_data" bundle is fetched through DataLoader. Load results come back as messages to
 * handleFragmentMessage, which copies them into the existing page and refreshes the adapter. The
 * loading, content and empty views are switched by the show/hide helpers.
 */
package com.qq.reader.module.bookstore.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.bookstore.fragment.stacktab.StackTabAdapter;
import com.qq.reader.module.bookstore.qnative.DataLoader;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragment;
import com.qq.reader.module.bookstore.qnative.page.NativeBaseServerPage;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.monitor.ExposureMonitor;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

public class BookCategoryFragment extends NativePageFragment implements Handler.Callback {
    public static final String TAG = BookCategoryFragment.class.getSimpleName();
    protected View rootView;
    private RecyclerView recyclerView;
    protected View loadingView = null;
    protected View emptyView;
    private StackTabAdapter adapter;
    /**
     * Made in onCreate and given to DataLoader.loadData; startLoadPage also posts 500002 through
     * it.
     */
    protected WeakHandler handler;
    /**
     * The request bundle read from the "key_data" argument; a new page is only created from it
     * when no page is held.
     */
    protected Bundle dataBundle = null;
    /**
     * Sent to StackTabAdapter. It becomes null if the arguments have no "pageName" entry.
     */
    private String pageName = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        rootView = inflater.inflate(getLayoutId(), null);
        HashMap hashMap = getHashArguments();
        if (hashMap != null) {
            pageName = (String) hashMap.get("pageName");
        }
        // initView must run before initData, because notifyData writes into the adapter that
        // initView creates.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Fragments get onCreate before onCreateView, so the handler exists by the time
        // loadPageData hands it to DataLoader.
        handler = new WeakHandler(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    public int getLayoutId() {
        return R.layout.localbooklist_hw_book_category_layout;
    }

    private void initView(View view) {
        Log.i(TAG, "initView");
        recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        // the first item spans both columns
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        // An 8dp gap, applied by GridSpacingDecoration only between the two columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dp2px(getActivity(), 8F)));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StackTabAdapter(getActivity(), pageName);
        recyclerView.setAdapter(adapter);
        loadingView = rootView.findViewById(R.id.loading_layout);
        emptyView = rootView.findViewById(R.id.noresult_layout);
        View detailEmptyBtn = emptyView.findViewById(R.id.detail_empty_button);
        detailEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });
        initScrollListener();
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports each scroll state change under the fixed page name from getPageName.
                ExposureMonitor.reportScrollState(needReport(), getPageName(), newState);
            }

        });
    }

    private void initData() {
        loadPageData();
    }


    /**
     * Does nothing once a page exists, so a later 500002 message cannot reload a page that is
     * already loaded.
     */
    private void loadPageData() {
        if (page == null) {
            try {
                // If getHashArguments returns null, the exception is caught here and dataBundle
                // stays null, so no page is created and nothing loads.
                HashMap hashMap = getHashArguments();
                dataBundle = (Bundle) hashMap.get("key_data");
                Object holdPage = hashMap.get("LOCAL_STORE_HOLD_PAGE");
                if (holdPage != null) {
                    // A held page already has its cards, so it is shown without a network request.
                    page = (NativePage2) holdPage;
                }
            } catch (Exception e) {
                Log.i(TAG, "loadPage  Exception = " + e.toString());
            }
            if (page == null) {
                if (dataBundle != null) {
                    page = NativePageFactory.getInstance().createPage(dataBundle,
                            this);
                    // The request is not a refresh, so loadDataFromNet switches the views itself.
                    loadDataFromNet(true, false);
                }
            } else {
                notifyData();
                //本地存的page则直接显示内容
                showContentView();
            }
            if (page != null) {
                page.pageVisible = isPageVisible();
                page.setPageVisible(isPageVisible());
            }
            if (isPageVisible()) {
                // The page is only logged when it is visible at load time.
                logPageStat();
            }
        }
    }


    @Override
    public void notifyData() {
        super.notifyData();
        Log.i(TAG, "notifyData");
        // With an empty card list the adapter keeps its old data; showEmptyView only acts if the
        // list is not on screen.
        if (page.getCardList().size() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
            adapter.setData(page.getCardList());
        }
    }

    public void retryLoad() {
        // Reuses the page made in loadPageData, so the retry button needs a page from an earlier
        // load.
        page.setRequestType(1000);
        loadDataFromNet(true, false);
    }

    protected void loadDataFromNet(boolean isEmptyView, boolean isRefresh) {
        Log.i(TAG, "tryObtainDataWithNet");
        // A true result is handled as data that is already in the page and shown at once; false
        // shows the loading view until a result message arrives.
        boolean isGotData = DataLoader.getInstance().loadData(getHostActivity(), page, handler,
                isEmptyView);
        Log.i(TAG, "tryObtainDataWithNet isGotData = " + isGotData);
        // When refreshing, the current view state is left alone; every call in this class passes
        // false.
        if (!isRefresh) {
            if (isGotData) {
                showLoadedView();
                notifyData();
            } else {
                showLoadingView();
            }
        }
    }

    @Override
    public void stopLoadPage() {

    }

    @Override
    public void startLoadPage() {
        if (handler != null) {
            handler.sendEmptyMessage(500002);
        }
    }

    /**
     * Copies into the current page instead of replacing it, so the page given to DataLoader stays
     * the one that is shown. An object of any other type still refreshes the views, and a thrown
     * exception leaves them as they were.
     */
    private void handleLoadResult(Message msg) {
        try {
            if (msg.obj != null) {
                if (msg.obj instanceof NativeBaseServerPage) {
                    NativeBaseServerPage serverPage = (NativeBaseServerPage) msg.obj;
                    page.copyFrom(serverPage);
                } else if (msg.obj instanceof NativePage2) {
                    NativePage2 nactivePage2 = (NativePage2) msg.obj;
                    page.copyFrom(nactivePage2);
                }
                showLoadedView();
                notifyData();
            } else {
                Log.i(TAG, "msg.obj == null");
            }

        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            Log.d(TAG, e.toString());
        }

    }

    @Override
    protected boolean handleFragmentMessage(Message msg) {
        // Returns true for the codes handled here and passes any other code to the superclass.
        boolean ret = true;
        switch (msg.what) {
            // Both codes count as a successful load.
            case 500000:
            case 500001:
                Log.i(TAG, "handleMessageImp load success");
                handleLoadResult(msg);
                break;
            case 500004:
                Log.i(TAG, "handleMessageImp load failed");
                // Shows the empty view and its retry button, unless a list from an earlier load is
                // still visible.
                showEmptyView();
                break;
            case 500002:
                loadPageData();
                break;
            case 7000002:
                refresh();
                break;
            case 111:
                // Code 111 shows a login-failed toast and then calls doFunction with function_type
                // 3.
                ToastHelper.makeText(getHostActivity(), getActivity().getString(
                        R.string.profile_login_status_failed), Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();
                bundle.putInt("function_type", 3);
                doFunction(bundle);
                break;
            default:
                ret = super.handleFragmentMessage(msg);
        }
        return ret;
    }

    protected void showLoadingView() {
        hideEmptyView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the list when the page has cards. Without cards the list is hidden, so that
     * notifyData can show the empty view.
     */
    private void showLoadedView() {
        if (page.getCardList().size() > 0) {
            showContentView();
        } else {
            showLoadingView();
        }
    }

    protected void showContentView() {
        hideEmptyView();
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

    }

    protected void showEmptyView() {
        // The empty view never covers a visible list. For example, a failed retry after cards were
        // shown leaves those cards in place.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Position 0 spans both columns, so odd positions fall in the left column and even ones in the
     * right. Example: position 1 gets a left offset of 0 and position 2 gets spacing, which puts
     * the gap between the columns.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = spacing;
                } else {
                    outRect.left = 0;
                }
            }
        }
    }

    public String getPageName() {
        // This fixed name is used for exposure reporting, whatever pageName holds.
        return "NativeBookCategoryFragment";
    }

    public boolean needReport() {
        return true;
    }
}
