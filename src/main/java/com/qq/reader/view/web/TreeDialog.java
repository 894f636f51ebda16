/*
 * Shows the coupon-tree web page in a dialog. The constructor wires a close button, page clients
 * and JavaScript bridges, and loadUrl then loads a page later through the view's queue. When
 * JSLogin reports login status 1, the page reloads. show and showAgain prepare the web view and
 * skip showing once the host activity is finishing. destroy dismisses the dialog and then cleans
 * up and destroys the web view.
 */
package com.qq.reader.view.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.login.LoginStatusListener;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.web.js.v1.JSContent;
import com.qq.reader.common.web.js.v1.JSDetail;
import com.qq.reader.common.web.js.v1.JSLogin;
import com.qq.reader.common.web.js.v1.JSReadOnline;
import com.qq.reader.common.web.js.v1.JSToast;
import com.qq.reader.common.web.js.v1.JSbookshelf;
import com.qq.reader.common.web.js.v2.JSBook;
import com.qq.reader.common.web.js.v2.JSCouponTree;
import com.qq.reader.common.web.js.v2.JSUser;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.web.webview.WebView;
import com.qq.reader.widget.TokenTreeManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 代金券树网页弹窗
 */
public class TreeDialog extends BaseDialog{

    private Activity activity;
    private WebView webView;
    /**
     * Created before the dialog check, so it exists even when the dialog setup is skipped.
     */
    private JSLogin jsLogin;

    public TreeDialog(final Activity activity) {
        super();
        jsLogin = new JSLogin(activity);
        this.activity = activity;
        if (dialog == null) {

            createDialog(activity, null, R.layout.tree_dialog_layout, 0,false, false, true);

            webView = (WebView) dialog.findViewById(R.id.advwebview);
            // The corner radius is 10 dp converted to pixels.
            webView.setRadius(ResourceUtil.dp2px(10.0F));
            ImageView closeImageView=dialog.findViewById(R.id.close_btn);
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tree state is reset only when a visible dialog is actually being closed.
                    if (dialog!=null&&dialog.isShowing()) {
                        TokenTreeManager.getInstance().resetTreeState();
                        dialog.dismiss();
                    }
                }
            });
            initChromeClient();
            initWebViewClient();
            // A failure while building any bridge is printed and swallowed, so construction still
            // finishes. Bridges added before the failure stay registered.
            try{
                registerJsInterfaces(activity);
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void loadUrl(final String url){
        // Deferred with post so the load runs on the view's message queue rather than on the
        // caller's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void registerJsInterfaces(Activity activity){

        // With a null activity, JavaScript stays disabled and no bridge is added.
        if (null == activity)
            return;
        //激活 JS
        webView.getSettings().setJavaScriptEnabled(true);
        // The login task is attached before the bridge is exposed, so a login started from the
        // page can trigger the reload.
        jsLogin.setNextLoginTask(createLoginTask());
        webView.addJsInterface(jsLogin, "readerlogin");
        JSUser jsUser = new JSUser(activity, webView);

        //注册JS
        webView.addJsInterface(jsUser,"JSUser");
        webView.addJsInterface(new JSContent(activity), "JSContent");
        webView.addJsInterface(new JSbookshelf( activity),"JSbookshelf");
        webView.addJsInterface(new JSDetail(activity),"JSDetail");
        webView.addJsInterface(new JSReadOnline(activity),"readonline");
        webView.addJsInterface(new JSBook(activity), "JSBook");
        webView.addJsInterface(new JSCouponTree(activity), "JSCouponTree");
        webView.addJsInterface(new JSToast(activity), "JSToast");

    }

    protected void initChromeClient() {
        // Progress is ignored, and titles go only to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view,
                                          int newProgress) {
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView view,
                                        String title) {
                super.onReceivedTitle(view, title);
            }

        });
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                // Each URL is loaded into this same view and true is returned, so link navigation
                // stays inside the dialog.
                view.loadUrl(url);
                return true;
            }

        });
    }

    @Override
    public void show() {
        // webView is null when the constructor skipped the setup, so prepare is guarded.
        if (webView != null) {
            webView.prepare();
        }
        // Not showing while the activity is finishing avoids attaching the dialog to a window that
        // is going away.
        if(!activity.isFinishing()){
            super.show();
        }
    }

    @Override
    public void showAgain() {
        if (webView != null) {
            webView.prepare();
        }
        if(!activity.isFinishing()){
            super.showAgain();
        }
    }

    private LoginStatusListener createLoginTask(){
        return new LoginStatusListener() {
            @Override
            public void onStatusChanged(int i) {
                // Only status 1 reloads the page, and every other status is ignored.
                switch (i){
                    case 1:
                        reloadWebView();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Closes the panel for good: the page is stopped and the web view let go.
     */
    public void destroy() {
        // Dismisses first so the dialog no longer shows a view that is being torn down.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (webView != null) {
            webView.cleanUp();
            webView.destroy();
        }
    }

    public void reloadWebView(){
        // Errors from reload are printed and not rethrown, so the login listener that calls this
        // never fails because of it.
        try{
            webView.reload();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
