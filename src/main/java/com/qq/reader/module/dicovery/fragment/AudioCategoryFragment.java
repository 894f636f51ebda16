/*
 * Shows a vertical list of audio categories and, for the selected one, a child native page in the
 * container view. Once the view is created, a missing network shows the failure view; otherwise
 * loadPage reuses a page passed in through the hash arguments, or creates one and asks DataLoader
 * for its data. Results arrive as handler messages: 500000 and 500001 copy the loaded page in,
 * attach the tab adapter, highlight the first row and open its content, 500002 runs loadPage again
 * and 500004 shows the failure view. The adapter reads every category from page cast to
 * AudioCategoryPage.
 */
package com.qq.reader.module.dicovery.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.DisplaySize;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.module.bookstore.qnative.DataLoader;
import com.qq.reader.module.bookstore.qnative.NativePageFactory;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.module.dicovery.GenreTabHolder;
import com.qq.reader.module.dicovery.item.AudioCategoryItem;
import com.qq.reader.module.dicovery.page.AudioCategoryPage;
import com.qq.reader.view.LinearListView;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

public class AudioCategoryFragment extends NativePageFragment implements Handler.Callback {

    protected View rootView;
    protected View loadingView = null;
    protected View loadFailedView = null;
    protected Bundle pageArgs = null;
    private String pageKey = "";
    private LinearListView tabList;
    private int tabCount;
    /**
     * selectedTab is the row highlighted when data arrives, and previousTab is the row currently
     * highlighted, which the click handler clears before it moves the highlight.
     */
    private int selectedTab = 0;
    private int previousTab = 0;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        // The layout comes from getLayoutResId and is inflated without a parent, then passed to
        // initViews before it is returned.
        this.rootView =  inflater.inflate(this.getLayoutResId(),null);
        this.initViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no network nothing is requested; the failure view's click handler retries through
        // reload once the network is back.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (this.loadFailedView != null) {
                this.loadFailedView.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.loadFailedView != null) {
                this.loadFailedView.setVisibility(View.GONE);
            }
            this.loadPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initViews(View rootView) {
        this.loadingView = rootView.findViewById(R.id.loading_layout);
        this.loadFailedView = rootView.findViewById(R.id.loading_failed_layout);

        tabList = (LinearListView) rootView.findViewById(R.id.haffoffame_tab_list);
        // The hosting activity puts a Bundle under key_data, which becomes pageArgs, and loadPage
        // does nothing while pageArgs is null.
        HashMap localHashMap = getHashArguments();
        if (localHashMap != null)
            this.pageArgs = ((Bundle) localHashMap.get("key_data"));

        tabList.setOnItemClickListener(tabClickListener);

        if (this.loadFailedView != null)
            this.loadFailedView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View paramAnonymousView)
                {
                    if (NetworkUtil.isNetworkAvailable())
                        AudioCategoryFragment.this.reload();
                }
            });
    }


    protected void loadPage() {
        if (this.pageArgs != null) {
            try {
                // A page already held in the arguments under LOCAL_STORE_HOLD_PAGE is reused
                // instead of a new one being created; a failed lookup or cast is only logged.
                Object obj = this.getHashArguments().get("LOCAL_STORE_HOLD_PAGE");
                if (obj != null) {
                    this.page = (NativePage2) obj;
                }
            } catch (Exception e) {
                Log.e("LBPageFragment", "LBPageFragment  loadPage exception : "
                        + e.toString());
            }
            // A newly created page still has to be fetched, while a reused page already has its
            // data and is only shown.
            if (this.page == null) {
                this.page = NativePageFactory.getInstance().createPage(this.pageArgs, this);
                this.requestData(false, false);
            } else {
                notifyData();
                this.showList();
            }
        }
    }

    public void reload() {
        if (this.page == null) {
            this.page = NativePageFactory.getInstance().createPage(this.pageArgs, this);
        } else
            this.page.setRequestType(1000);
        requestData(true, false);
    }

    @Override
    protected boolean handleFragmentMessage(Message msg) {
        boolean processed = true;
        switch (msg.what) {
            case 500000:
            case 500001:
                try {
                    if (msg.obj != null) {
                        // The result is copied into the existing page rather than replacing it, so
                        // the adapter keeps reading the same object.
                        NativePage2 resultPage = (NativePage2) msg.obj;
                        this.page.copyFrom(resultPage);
                    }

                    notifyData();
                    // Setting the adapter builds the rows and their GenreTabHolder tags before the
                    // row at selectedTab is looked up below; any failure in this block is logged
                    // and the list is still shown.
                    tabList.setAdapter(tabAdapter);
                    previousTab = selectedTab;

                    ((GenreTabHolder) tabList.getItemView(selectedTab).getTag()).select();
                    // The first category's content is opened, which matches the highlighted row
                    // while selectedTab is 0.
                    openItem(0);
                } catch (Exception e) {
                    Log.e("NativePageFragmentforMultiTab", e.getMessage());
                }
                this.showList();
                break;

            case 500002:
                this.loadPage();
                break;

            case 500004:
                this.showLoadFailed();
                break;
            default:
                // Codes not handled here go to the base class, and its result is returned.
                processed = super.handleFragmentMessage(msg);
                break;
        }

        return processed;
    }

    private BaseAdapter tabAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View localView = convertView;
            if (localView == null)
                localView = getActivity().getLayoutInflater().
                        inflate(R.layout.localstore_card_audio_left, parent, false);
            // A new holder is created and bound on every call, whether or not the view is
            // recycled, and is stored as the tag that both the click handler and the message
            // handler read back.
            GenreTabHolder holder = new GenreTabHolder(localView);
            holder.bind(((AudioCategoryPage) page).getCategories().get(position));
            localView.setTag(holder);
            return localView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return ((AudioCategoryPage) page).getCategories().get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the page's categories, so the list follows the page after each
            // copyFrom.
            tabCount = ((AudioCategoryPage) page).getCategories().size();
            return tabCount;
        }
    };


    LinearListView.ItemClickListener tabClickListener = new LinearListView.ItemClickListener() {
        @Override
        public void onItemClick(LinearListView parent, View view, int position, long id) {
            ((GenreTabHolder)tabList.getItemView(previousTab).getTag()).deselect();
            previousTab = position;
            ((GenreTabHolder) tabList.getItemView(position).getTag()).select();

            openItem(position);
            HashMap<String, String> params = new HashMap<String, String>();
            // The logged category is the getGenreIndex value of the tapped row's title.
            params.put("category", String.valueOf(((GenreTabHolder) tabList.getItemView(position).getTag()).getGenreIndex()));
            EventMonitor.onEvent("event_XF019", params);
        }
    };

    private void openItem(int position) {
        // The category's action id and the fixed page name Audio are passed to a new
        // BaseNativeFragment, which replaces whatever fragment the container held.
        AudioCategoryItem item = ((AudioCategoryPage) page).getCategories().get(position);
        if(item != null){
            BaseWebFragment channelFragment = new BaseNativeFragment();
            try {
                channelFragment.setMenuVisibility(false);
                Bundle navigatorTabBundle = new Bundle();
                navigatorTabBundle.putString("KEY_ACTIONID", item.getActionId());
                navigatorTabBundle.putString("KEY_JUMP_PAGENAME", "Audio");
                HashMap bundle = new HashMap();
                bundle.put("key_data", navigatorTabBundle);
                channelFragment.setHashArguments(bundle);
            } catch (Fragment.InstantiationException exception) {
                ThrowableExtension.printStackTrace(exception);
            }
            getChildFragmentManager().beginTransaction().replace(R.id.container, channelFragment).commit();
            channelFragment.onShow();

        }
    }

    /**
     * showLoading, showList and showLoadFailed switch the loading, list and failure views, and the
     * first two also hide the failure view.
     */
    protected void showLoading() {
        hideLoadFailed();
        this.tabList.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
    }

    protected void showList() {
        hideLoadFailed();
        this.tabList.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
    }

    protected void showLoadFailed() {
        this.loadingView.setVisibility(View.GONE);
        this.loadFailedView.setVisibility(View.VISIBLE);
    }

    protected void hideLoadFailed() {
        this.loadFailedView.setVisibility(View.GONE);
    }

    protected void requestData(boolean forceRefharsh, boolean requestFromNet) {
        // Returns without loading anything when requestFromNet is true; both callers here pass
        // false.
        if (requestFromNet) return;

        // When loadData returns true the data is ready and is shown at once; otherwise the loading
        // view stays up until the handler receives a result message.
        if (DataLoader.getInstance().loadData(this.getContext(), this.page, handler, forceRefharsh)) {
            notifyData();
            this.showList();
        } else {
            this.showLoading();
        }
    }

    public void initData(Bundle paramBundle) {
    }

    @Override
    public void startActivity(Intent paramIntent) {
        // The slide animations are set before the launch so that the new screen uses them.
        DisplaySize.setDisplaySize(R.anim.slide_in_right,
                R.anim.slide_out_left);
        super.startActivity(paramIntent);
    }

    public int getLayoutResId() {
        return R.layout.localbookstore_multitab_layout;
    }
    @Override
    public void onRefresh() {
        // A refresh posts 500002 only when the network is up; loadPage then just redisplays the
        // data if page is already set, and otherwise creates a page and requests its data.
        if(NetworkUtil.isNetworkAvailable())
            handler.sendEmptyMessage(500002);
    }
}
