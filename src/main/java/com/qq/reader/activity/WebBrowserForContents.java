package com.qq.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.web.browser.SubscribeWebPage;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;

/**
 * The app's in-app browser (run in the ":web" process): a title bar with back, and a web page with
 * the app's JS bridges under SubscribeWebPage (its page events open the buy-pack dialog, its videos
 * go full screen in the video container). The page's address comes in the extra EXTRA_URL; an address without a scheme is a page of the app's
 * web server (UrlConstants.ACTIVITY_SERVER_URL). Back goes back in the page's history first. The
 * title bar shows the page's title and the action items a page sets through JSInteract (hidden
 * until then).
 */
public class WebBrowserForContents extends ReaderBaseActivity {

    public static final String EXTRA_URL = "com.qq.reader.WebContent";

    private static final int[] ACTION_IDS = {R.id.action_share, R.id.action_collection,
            R.id.action_top_right, R.id.menu3, R.id.menu4, R.id.menu5};

    private SubscribeWebPage webController;

    /** The binder pool's "connected" message (268460032), as WebBrowserFragment handles it. */
    private final Handler.Callback binderCallback = msg -> {
        if (msg.what == 268460032) {
            webController.onBinderConnected();
            return true;
        }
        return false;
    };
    private final WeakHandler binderHandler = new WeakHandler(binderCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webbrowser_contents);
        findViewById(R.id.web_browser_back).setOnClickListener(v -> onBackPressed());
        setupActionItems();

        WebView webView = (WebView) findViewById(R.id.webview);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.webloadprogress);
        webController = new SubscribeWebPage(this, webView, progressBar, (FrameLayout) findViewById(R.id.web_video_container));
        webController.init(null, null, null);
        // In the web process the page loads once the binder pool is connected (onBinderConnected).
        BinderPool.initOfActivity(this, binderHandler);
        webController.loadUrl(toPageUrl(getIntent().getStringExtra(EXTRA_URL)));
    }

    private void setupActionItems() {
        Menu menu = new PopupMenu(this, findViewById(R.id.reader_action_bar)).getMenu();
        getMenuInflater().inflate(R.menu.web_browser_actions, menu);
        SparseArray<MenuItem> items = new SparseArray<>();
        for (int id : ACTION_IDS) {
            items.put(id, menu.findItem(id));
        }
        getReaderActionBar().setMenuItems(items, ACTION_IDS);
    }

    /**
     * A full address stays as it is; a page name ("helpIndex.html", "/mybuypacks.html") is taken
     * from the app's web server. Null stays null (the controller then loads the error page).
     */
    static String toPageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://") || url.startsWith("javascript:")) {
            return TextUtils.isEmpty(url) ? null : url;
        }
        return UrlConstants.ACTIVITY_SERVER_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    @Override
    public void onBackPressed() {
        if (webController.canGoBack()) {
            webController.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webController.handlePayResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        webController.destroy();
        super.onDestroy();
    }
}
