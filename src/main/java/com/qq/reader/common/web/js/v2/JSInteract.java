/*
 * Serves a web page's requests to change native UI around its WebView: toasts, alert dialogs,
 * title-bar buttons, overflow menu items, page loads and a digest dialog. Button and menu settings
 * arrive as JSON strings and are parsed with Gson. Icons are fetched asynchronously through
 * loadIcon and applied when loading completes. One ActionBarMenuListener is created on the first
 * setTitleBar or setMenuItem call and installed as the title bar's menu provider. Both methods
 * write into it, and it turns taps on title-bar items into calls of the page's JavaScript
 * functions through webView.loadUrl("javascript:name()").
 */
package com.qq.reader.common.web.js.v2;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.json.JsonUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.web.WebCallback;
import com.qq.reader.common.web.js.bean.JSButtonInfo;
import com.qq.reader.common.web.js.bean.JSMenuItemInfo;
import com.qq.reader.common.web.js.bean.PageInfo;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.assist.FailReason;
import com.qq.reader.core.imageloader.core.listener.ImageLoadListener;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.BookDigestDialog;
import com.qq.reader.web.WebUtils;
import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.qq.reader.web.offline.OfflineResourcePaths;
import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.qq.reader.web.webview.WebView;
import com.qq.reader.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInteract extends JsMethodRegistry.JsHandler {

    private final ReaderBaseActivity activity;
    private final WebView webView;
    private WebCallback webCallback;
    private Gson gson = new Gson();
    /**
     * Holds the most recent digest dialog; each showDigestDialog call replaces it.
     */
    private BookDigestDialog dialog;


    public JSInteract(ReaderBaseActivity activity, WebView webView, WebCallback webCallback) {
        this.activity = activity;
        this.webView = webView;
        this.webCallback = webCallback;
    }

    public void showToast(String content) {
        ToastHelper.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each button string has the form "label:jsFunction". Splitting on ':' gives the label at
     * index 0 and the JavaScript function name at index 1. For example, "Retry:onRetry" makes a
     * button labelled "Retry" that runs javascript:onRetry(). The left string becomes the positive
     * button and the right string becomes the negative button.
     */
    public void showDialog(String content, String title, String leftBtn, String rightBtn) {
        String[] left = null;
        String[] right = null;
        if (!WebUtils.isNullOrEmpty(leftBtn)) {
            left = leftBtn.split(":");
        }
        if (!WebUtils.isNullOrEmpty(rightBtn)) {
            right = rightBtn.split(":");
        }
        AlertDialogInterface.Builder dialog = new AlertDialogWrapper.Builder(activity)
                .setIconRes(R.drawable.alert_dialog_icon)
                .setMessage(content).setTitleText(title);
        // Four cases: both buttons, only right, only left, or neither. Each case builds and shows
        // the dialog itself.
        if (!WebUtils.isNullOrEmpty(leftBtn) && !WebUtils.isNullOrEmpty(rightBtn)) {
            final String[] finalLeft = left;
            final String[] finalRight = right;
            dialog
                    .setPositiveButton(left[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            webView.loadUrl("javascript:" + finalLeft[1] + "()");
                        }
                    })
                    .setNegativeButton(right[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            webView.loadUrl("javascript:" + finalRight[1] + "()");
                        }
                    }).create().show();
        } else if (!WebUtils.isNullOrEmpty(rightBtn)) {
            final String[] finalRight = right;
            dialog.setNegativeButton(right[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    webView.loadUrl("javascript:" + finalRight[1] + "()");
                }
            }).create().show();
        } else if (!WebUtils.isNullOrEmpty(leftBtn)) {
            final String[] finalLeft = left;
            dialog.setPositiveButton(left[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    webView.loadUrl("javascript:" + finalLeft[1] + "()");
                }
            }).create().show();

        } else {
            // With no button strings, the dialog gets one positive button whose click does
            // nothing, which just dismisses it.
            dialog
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //  do nothing
                        }
                    });
            dialog.create().show();
        }
    }

    public void setTitleBar(String title) {
        // A null or empty title leaves the current action-bar title in place.
        if (!WebUtils.isNullOrEmpty(title)) {
            activity.getReaderActionBar().setTitle(title);
        }
    }

    /**
     * left, right1 and right2 are JSON objects parsed into JSButtonInfo, each with a type ("text"
     * or "icon") and a content. A null or empty string means that slot gets no button. Any other
     * type value leaves the slot's item unchanged.
     */
    public void setTitleBar(String title, String left, String right1, String right2) {
        setTitleBar(title);
        JSButtonInfo leftInfo = null;
        JSButtonInfo right1Info = null;
        JSButtonInfo right2Info = null;

        if (!WebUtils.isNullOrEmpty(left)) {
            leftInfo = gson.fromJson(left, JSButtonInfo.class);
        }
        if (!WebUtils.isNullOrEmpty(right1)) {
            right1Info = gson.fromJson(right1, JSButtonInfo.class);
        }

        if (!WebUtils.isNullOrEmpty(right2)) {
            right2Info = gson.fromJson(right2, JSButtonInfo.class);
        }
        TitleBar.ActionItem share = null;
        TitleBar.ActionItem collect = null;

        // the special channel only has a single top-right item
        if (BrandChecker.isSpecialChannel()) {
            share = activity.getReaderActionBar().getActionItem(R.id.action_top_right);
        } else {
            share = activity.getReaderActionBar().getActionItem(R.id.action_share);
            collect = activity.getReaderActionBar().getActionItem(R.id.action_collection);
        }

        // 1.左上角设置
        if (!WebUtils.isNullOrEmpty(left)) {
            // A "text" type shows the content as the subtitle. An "icon" type is loaded with
            // isForAB set, so the bitmap becomes the action-bar logo and the null item is never
            // touched.
            if (leftInfo.getType().equals("text")) {
                activity.getReaderActionBar().setSubtitleText(leftInfo.getContent());
            } else if (leftInfo.getType().equals("icon")) {
                loadIcon(leftInfo.getContent(), null, true, false);
            }
        } else {
            activity.getReaderActionBar().setTitleColor(R.drawable.titlebar_icon_back_selector);
        }

        // 2.菜单分享按钮设置
        if (share != null) {
            // A "text" button sets the title and shows the item at once. An "icon" button clears
            // the title and becomes visible only when loadIcon's callback succeeds. A missing
            // button hides the item.
            if (!WebUtils.isNullOrEmpty(right1)) {
                if (right1Info.getType().equals("text")) {
                    share.setTitle(right1Info.getContent());
                    share.setVisible(true);
                } else if (right1Info.getType().equals("icon")) {
                    share.setTitle("");
                    loadIcon(right1Info.getContent(), share);
                }
            } else {
                share.setTitle("");
                share.setVisible(false);
            }
        }
        // 3.收藏设置
        if (collect != null) {
            if (!WebUtils.isNullOrEmpty(right2)) {
                if (right2Info.getType().equals("text")) {
                    collect.setTitle(right2Info.getContent());
                    collect.setVisible(true);
                } else if (right2Info.getType().equals("icon")) {
                    collect.setTitle("");
                    loadIcon(right2Info.getContent(), collect);
                }
            } else {
                collect.setTitle("");
                collect.setVisible(false);
            }
        }

        //4.事件回调
        if (menuListener != null) {
            menuListener.setButtonInfos(leftInfo, right1Info, right2Info);
        } else {
            menuListener = new ActionBarMenuListener();
            menuListener.setButtonInfos(leftInfo, right1Info, right2Info);
            activity.getReaderActionBar().setMenuProvider(menuListener);
        }
    }

    /**
     * Shared by setTitleBar and setMenuItem. It stays null until the first of them runs.
     */
    private ActionBarMenuListener menuListener = null;

    /**
     * Maps title-bar item ids to the page's JavaScript callbacks. It reads buttons set by
     * setTitleBar and menu items set by setMenuItem, whichever was set last.
     */
    private class ActionBarMenuListener implements TitleBar.ItemFilter {

        private JSButtonInfo homeButton;
        private JSButtonInfo shareButton;
        private JSButtonInfo collectionButton;
        private List<JSMenuItemInfo> menuItems;

        public void setButtonInfos(JSButtonInfo homeButton, JSButtonInfo shareButton, JSButtonInfo collectionButton) {
            this.homeButton = homeButton;
            this.shareButton = shareButton;
            this.collectionButton = collectionButton;
        }

        public void setMenuItems(List<JSMenuItemInfo> menuItems) {
            this.menuItems = menuItems;
        }

        @Override
        public boolean accept(TitleBar.ActionItem item) {
            boolean isHandle = false;
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Without a page-supplied home button, the home item closes the activity.
                    if (homeButton != null) {
                        String homeCallback = "javascript:" + homeButton.getCallback() + "()";
                        webView.loadUrl(homeCallback);
                    } else {
                        activity.finish();
                    }
                    isHandle = true;
                    break;
                case R.id.action_collection:
                    if (BrandChecker.isSpecialChannel()) {
                        if (menuItems != null&&menuItems.size() >= 2) {
                            String shareCallback = "javascript:" + menuItems.get(1).getCallback() + "()";
                            webView.loadUrl(shareCallback);
                        }

                    } else {
                        if (collectionButton != null) {
                            String collectionCallback = "javascript:" + collectionButton.getCallback() + "()";
                            webView.loadUrl(collectionCallback);
                        }
                    }
                    isHandle = true;
                    break;
                case R.id.action_share:
                    if (BrandChecker.isSpecialChannel()) {
                        if (menuItems != null&&menuItems.size() >= 1) {
                            String shareCallback = "javascript:" + menuItems.get(0).getCallback() + "()";
                            webView.loadUrl(shareCallback);
                        }

                    } else {
                        if (shareButton != null) {
                            String shareCallback = "javascript:" + shareButton.getCallback() + "()";
                            webView.loadUrl(shareCallback);
                        }
                    }
                    isHandle = true;
                    break;
                case R.id.action_top_right:
                    // action_top_right is the special channel's single slot, which setTitleBar
                    // fills from right1, so it uses shareButton.
                    if (shareButton != null) {
                        String shareCallback = "javascript:" + shareButton.getCallback() + "()";
                        webView.loadUrl(shareCallback);
                    }
                    isHandle = true;
                    break;
                case R.id.menu3:
                    if (BrandChecker.isSpecialChannel()){
                        if (menuItems != null&&menuItems.size() >= 3) {
                            String shareCallback = "javascript:" + menuItems.get(2).getCallback() + "()";
                            webView.loadUrl(shareCallback);
                        }

                    }
                    isHandle = true;
                    break;
                case R.id.menu4:
                    if (BrandChecker.isSpecialChannel()){
                        if (menuItems != null&&menuItems.size() >= 4) {
                            String shareCallback = "javascript:" + menuItems.get(3).getCallback() + "()";
                            webView.loadUrl(shareCallback);
                        }

                    }
                    isHandle = true;
                    break;
                case R.id.menu5:
                    if (BrandChecker.isSpecialChannel()){
                        if (menuItems != null&&menuItems.size() >= 5) {
                            String shareCallback = "javascript:" + menuItems.get(4).getCallback() + "()";
                            webView.loadUrl(shareCallback);
                        }

                    }
                    isHandle = true;
                    break;
            }
            return isHandle;
        }


    }

    /**
     * Position i in setMenuItem's list maps to menuIds[i]. ActionBarMenuListener uses the same
     * order to pick menuItems.get(i).
     */
    private int[] menuIds = new int[]{
            R.id.action_share,
            R.id.action_collection,
            R.id.menu3,
            R.id.menu4,
            R.id.menu5
    };

    /**
     * menuInfos is a JSON array of JSMenuItemInfo objects, each with text, icon and callback.
     */
    public void setMenuItem(String menuInfos) {
        List<JSMenuItemInfo> menuItems = new ArrayList<>();
        menuItems = (List<JSMenuItemInfo>) JsonUtil.fromJsonType(menuInfos, new TypeToken<List<JSMenuItemInfo>>() {
        }.getType());
        // All five slots are hidden first, so items from an earlier call do not stay visible when
        // the new list is shorter.
        for (int i = 0; i < menuIds.length; i++) {
            activity.getReaderActionBar().getActionItem(menuIds[i]).setVisible(false);
        }
        // At most five items are shown. For example, a list of three fills action_share,
        // action_collection and menu3, while menu4 and menu5 stay hidden. Entries beyond the fifth
        // are stored in the listener but never reachable.
        for (int i = 0; i < menuItems.size() && i < menuIds.length; i++) {
            JSMenuItemInfo info = menuItems.get(i);
            TitleBar.ActionItem actionItem = activity.getReaderActionBar().getActionItem(menuIds[i]);
            actionItem.setTitle(info.getText());
            // isSaveForMenu makes the loaded icon go through saveMenuIcon instead of being set on
            // the item directly.
            loadIcon(info.getIcon(), actionItem, true);
            actionItem.setVisible(true);
        }

        if (menuListener != null) {
            menuListener.setMenuItems(menuItems);
        } else {
            menuListener = new ActionBarMenuListener();
            menuListener.setMenuItems(menuItems);
            activity.getReaderActionBar().setMenuProvider(menuListener);
        }
    }

    /**
     * url is a JSON PageInfo, not a bare URL. loadType 0 loads the page in this WebView. loadType
     * 1 opens the "/webpage/webbrower" route with the URL under the "com.qq.reader.WebContent"
     * key. Any other loadType does nothing.
     */
    public void loadPage(String url) {
        PageInfo info = gson.fromJson(url, PageInfo.class);
        if (info.getLoadType() == 0) {
            webView.loadUrl(info.getUrl());
        } else if (info.getLoadType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("com.qq.reader.WebContent", info.getUrl());
            ARouter.getInstance().build("/webpage/webbrower").with(bundle).navigation(activity);

        }
    }

    public void reload() {
        // Refreshing is left to the owner's WebCallback. Without one, the call is a no-op.
        if (webCallback != null) {
            webCallback.onRefresh();
        }

    }

    public void back() {
        activity.finish();
    }

    public void dispatchTo(String url, String tab) {
        // A QURL opens through QUrlHelper. Anything else goes to loadPage and so must be PageInfo
        // JSON.
        if (QUrlHelper.isQUrl(url)) {
            QUrlHelper.openQurl(activity, url);
        } else {
            loadPage(url);
        }
    }

    /**
     * Fields of the JSON object are copied into SignInfo2 and a single SignItem for
     * BookDigestDialog. Missing keys take optString/optInt/optLong defaults, so an absent "bid"
     * yields content "0".
     */
    public void showDigestDialog(String data) {
        dialog = new BookDigestDialog(activity);
        dialog.setDigestMode(true);
        SignInfo2 signInfo2 = new SignInfo2();
        SignItem signItem = new SignItem();
        try {
            JSONObject jo = new JSONObject(data);
            //总数据
            String title = jo.optString("title");
            String day = jo.optString("date");
            //奖品数据
            int award_type = jo.optInt("awardType");
            int count = jo.optInt("awardCount");
            String name = jo.optString("content");
            String caption = jo.optString("bookName");
            long tips = jo.optLong("bid");
            String award_book_name = jo.optString("awardBookName");
            long award_bid = jo.optLong("awardBid");
            String award_book_cover = jo.optString("cover");

            // The mapping crosses names: "title" goes to buttonText, "date" to footer, "bookName"
            // to tips, "content" to title, and "bid" to content as a string.
            signInfo2.buttonText = title;
            signInfo2.footer = day;
            signInfo2.tips = caption;
            signInfo2.title = name;
            signInfo2.content = String.valueOf(tips);

            signItem.mAwardType = award_type;
            signItem.mCount = count;
            signItem.mAwardBookName = award_book_name;
            signItem.mAwardBid = String.valueOf(award_bid);
            signItem.mAwardBookCover = award_book_cover;
            signInfo2.items.add(signItem);

            dialog.setSignData(signInfo2);
        } catch (JSONException e) {
            // Malformed JSON still shows the dialog, with an empty SignInfo2.
            dialog.setSignData(new SignInfo2());
            e.printStackTrace();
        }

        dialog.showDialog();
    }

    /**
     * Menu-icon variant: never targets the action-bar logo.
     */
    private void loadIcon(String logo, TitleBar.ActionItem actionItem, boolean isSaveForMenu) {
        loadIcon(logo, actionItem, false, isSaveForMenu);
    }

    private void loadIcon(String logo, TitleBar.ActionItem actionItem) {
        loadIcon(logo, actionItem, false, false);
    }

    private void loadIcon(String logo, TitleBar.ActionItem actionItem, boolean isForAB, boolean isSaveForMenu) {
        // relative icons come from the local offline package if present, otherwise from the offline resource host
        String imgUrl = "";
        if (logo.startsWith("http") || logo.startsWith("https")) {
            imgUrl = logo;
        } else {
            String logoLocalPath = OfflinePathConfig.webContentDir + logo;
            File iconImg = new File(logoLocalPath);
            if (iconImg.exists()) {
                imgUrl = "file://" + logoLocalPath;
            } else {
                imgUrl = OfflineResourcePaths.baseDir + "/" + logo;
            }
        }

        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                Log.e("JSInteract", "icon资源下载开始" + "2");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("JSInteract", "icon资源下载失败" + "2");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.e("JSInteract", "icon资源下载成功" + "2");

                BitmapDrawable background = new BitmapDrawable(activity.getResources(), loadedImage);
                // For the action-bar logo, actionItem is null and is never used. Every other path
                // needs a non-null item and makes it visible after setting the icon.
                if (isForAB) {
                    activity.getReaderActionBar().setLogo(background);
                } else {
                    if (isSaveForMenu) {
                        saveMenuIcon(actionItem, background);
                    } else {
                        actionItem.setIcon(background);
                    }
                    actionItem.setVisible(true);
                }
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

            }
        }, 0);
    }

    /**
     * Turns the item id into a name prefix for CommonUtility.setSplitActionBarIcon. An id outside
     * the five menu slots passes an empty prefix.
     */
    private void saveMenuIcon(TitleBar.ActionItem right, Drawable drawable) {
        int index = right.getItemId();
        String prefix = "";
        if (index == R.id.action_share) {
            prefix = "action_share";
        } else if (index == R.id.action_collection) {
            prefix = "action_collection";
        } else if (index == R.id.menu3) {
            prefix = "menu3";
        } else if (index == R.id.menu4) {
            prefix = "menu4";
        } else if (index == R.id.menu5) {
            prefix = "menu5";
        }
        CommonUtility.setSplitActionBarIcon(activity, prefix, drawable);
    }
}
