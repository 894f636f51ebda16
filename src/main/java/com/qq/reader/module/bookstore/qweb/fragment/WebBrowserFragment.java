/*
 * Fragment that shows a web page in a layout holding a web view and a load progress bar, both
 * handed to a helper that loads, reloads, handles pay results and reacts to a binder connection.
 * The fragment forwards lifecycle calls to the web view and the helper: pause and resume go to the
 * web view, and every resume forces a reload. Stopping clears the web cache once when a setting
 * asks for it. The page URL comes from the fragment's arguments. A handler registered with the
 * binder pool in onCreate later passes the connection message to handleMessage.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.dravovel.nyb.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.web.browser.AdWebPage;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;

import java.util.HashMap;

public class WebBrowserFragment extends BaseWebFragment implements View.OnTouchListener {
    private ProgressBar progressBar;
    protected WebView webView;
    private AdWebPage webViewHelper;
    private long pendingId = -1L;
    private String pendingUrl = null;
    /**
     * Set in createContentView and used by onTouch to hide the keyboard, so it stays null until
     * the view is built.
     */
    private InputMethodManager inputMethodManager = null;
    /**
     * Replaced by the loaded URL in restoreArguments.
     */
    protected String pageTag = "WEBBROWSER";
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getAppContext();
        if (getActivity() != null) {
            // Registers this fragment's handler so the pool's connection message reaches
            // handleMessage; skipped when no activity is attached.
            BinderPool.initOfActivity(getActivity(), handler);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the lookups below, since it inflates the layout they search and sets
        // inputMethodManager.
        View rootView = createContentView(inflater, container, savedInstanceState);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.webloadprogress);
        this.webView = (WebView) rootView.findViewById(R.id.webview);
        // The cast requires the host activity to be a ReaderBaseActivity; the helper needs both
        // views found above.
        this.webViewHelper = new AdWebPage((ReaderBaseActivity) getHostActivity(), this.webView, this.progressBar);
        this.webViewHelper.init(null, null, null);
        // Runs after the helper exists, so base setup that calls back into this class finds it
        // ready.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The helper is torn down before the base class releases the view.
        this.webViewHelper.destroy();
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hide the soft keyboard when a touch goes down.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getActivity().getCurrentFocus() != null) {
            this.inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        return getActivity().onTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10000 with OK switches tab, and this assumes the parent is a MainActivity.
        // Every other result goes to the helper.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity().getParent()).switchToTab("bookweb_recommend_tab");
        } else if (this.webViewHelper.handlePayResult(requestCode, resultCode, data)) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
        // Reloads on every resume, not only the first.
        this.webViewHelper.forceReload();
    }

    @Override
    public void onStop() {
        // One-shot flag, reset right after clearing so later stops leave the cache alone.
        if (ReaderSettings.needClearWebCache(this.context)) {
            this.webView.clearCache(false);
            ReaderSettings.setNeedClearWebCache(this.context, false);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.weblayout, null);
        // "input_method" is the standard input method service name.
        this.inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
        return contentView;
    }

    @Override
    public void restoreArguments() {
        HashMap args = getHashArguments();
        if (args != null) {
            // A missing key yields null, which is still passed to the helper.
            String url = (String) args.get(ReaderConfig.bookUrlKey);
            this.webViewHelper.setOriginUrl(url);
            this.webViewHelper.loadCurrentUrl();
            // The tag follows the URL, so it is null when the key is absent.
            this.pageTag = url;
        }
    }

    @Override
    public void onFragmentHidden() {
        // Only hiding notifies the helper; showing does nothing.
        this.webViewHelper.onHostDetached();
    }

    @Override
    public void onFragmentShown() {
    }

    public boolean canGoBack() {
        // Back navigation is claimed while the helper reports an unfinished page.
        return this.webViewHelper.hasUnfinishedPage();
    }

    @Override
    protected boolean handleMessage(Message msg) {
        boolean flag;
        switch (msg.what) {
            // The binder connection message; all other message ids fall through to the base
            // handler.
            case 268460032:
                this.webViewHelper.onBinderConnected();
                flag = true;
                break;
            default:
                flag = super.handleMessage(msg);
                break;
        }
        return flag;
    }
}
