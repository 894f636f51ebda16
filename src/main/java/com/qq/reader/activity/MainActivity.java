package com.qq.reader.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.dravovel.nyb.R;
import com.qq.reader.common.upgrade.UpgradeListener;
import com.qq.reader.common.upgrade.UpgradeManager;
import com.qq.reader.common.upgrade.UpgradeStateListener;
import com.qq.reader.common.utils.MainTabController;
import com.qq.reader.common.utils.ReddotManager;
import com.qq.reader.common.utils.UpdateDialogManager;
import com.qq.reader.config.ReaderSettings;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.push.PushManager;

/**
 * The main screen: a tab content area above a bottom tab bar (bookshelf, bookstore, categories,
 * profile) whose fragments MainTabController shows and hides, and the shelf's edit state, during
 * which the reader action bar takes the tab bar's place.
 */
public class MainActivity extends BranchBaseActivity implements ReddotManager.MainTabReddotListener,
        UpgradeListener, UpgradeStateListener {

    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_BOOKSTORE = 1;
    public static final int TAB_CATEGORY = 2;
    public static final int TAB_PROFILE = 3;

    /**
     * Tab name used by the shelf's "find books" entry: the bookstore's recommendation tab.
     */
    public static final String TAB_BOOKWEB_RECOMMEND = "bookweb_recommend_tab";

    private static final String STATE_CURRENT_TAB = "currentTab";

    /**
     * 1 while the shelf is in edit mode, else 0.
     */
    public int editState = 0;

    private View bottomTabView;

    private final View[] tabViews = new View[4];

    private final View[] tabDots = new View[4];

    private final MainTabController tabController = new MainTabController();

    private int currentTab = -1;

    private OnExitEditListener onExitEditListener;

    public interface OnExitEditListener {
        void onExitEdit();
    }

    /**
     * UpgradeHelper's request to show the update dialog (a package ready in the forced check).
     */
    private final BroadcastReceiver updateDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpdateDialogManager.getInstance().showUpdateDialog(MainActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        bottomTabView = findViewById(R.id.main_bottom_tab);
        int[] tabIds = {R.id.main_tab_bookshelf, R.id.main_tab_bookstore, R.id.main_tab_category, R.id.main_tab_profile};
        int[] dotIds = {R.id.main_tab_bookshelf_dot, R.id.main_tab_bookstore_dot, R.id.main_tab_category_dot, R.id.main_tab_profile_dot};
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            tabViews[i] = findViewById(tabIds[i]);
            tabDots[i] = findViewById(dotIds[i]);
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
        ReddotManager.setMainTabListener(this);
        ReaderSettings.isAppActive = true;

        int startTab = TAB_BOOKSHELF;
        if (savedInstanceState != null) {
            startTab = savedInstanceState.getInt(STATE_CURRENT_TAB, TAB_BOOKSHELF);
        }
        int notificationTab = getNotificationTab(getIntent());
        if (notificationTab >= 0) {
            startTab = notificationTab;
        }
        switchTab(startTab);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateDialogReceiver,
                new IntentFilter("BROADCAST_ACTION_FOR_DIALOG"));
        // Push: a token for this device, then its alias (the login uin) and tag (the qimei).
        PushManager.getInstance().register(this);
        PushManager.getInstance().uploadToken(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReddotManager.updateMainTabReddot();
        // The update check reports its download and Wi-Fi state to the main screen in front.
        UpgradeManager.getInstance().onUpgradeEvent(this, 4);
    }

    /**
     * The charge (20001) and monthly pass (20002) screens that the profile tab opens through its
     * activity answer here; the profile tab handles their results. The redeem page (10000) done
     * with OK brings the bookstore tab.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            switchToTab(TAB_BOOKWEB_RECOMMEND);
        }
        if (requestCode == 20001 || requestCode == 20002) {
            for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ProfileFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        // A main screen recreated over this one (a notification's CLEAR_TOP) already holds the listener.
        if (ReddotManager.getMainTabListener() == this) {
            ReddotManager.setMainTabListener(null);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateDialogReceiver);
        UpgradeManager.getInstance().onUpgradeEvent(this, 5);
        super.onDestroy();
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onDownloadStart() {
    }

    /**
     * The new version is downloaded: offer to install it.
     */
    @Override
    public void onDownloadComplete() {
        UpdateDialogManager.getInstance().showInstallDialog(this);
    }

    @Override
    public void onDownloadFailed() {
        // UpgradeHelper has shown the failure.
    }

    /**
     * Not on Wi-Fi: ask before downloading the update over mobile data.
     */
    @Override
    public void onWifiRequired() {
        UpdateDialogManager.getInstance().showNoWifiDownloadDialog(this);
    }

    /**
     * Opened from a notification: that notification is the action, so the saved desktop red dot
     * is not handled on this resume. An int value names the tab to open.
     */
    private void handleNotificationIntent(Intent intent) {
        int tab = getNotificationTab(intent);
        if (tab >= 0) {
            switchTab(tab);
        }
    }

    /**
     * The tab a notification's intent names (-1 for none); an intent from a notification also
     * marks the desktop red dot as handled.
     */
    private int getNotificationTab(Intent intent) {
        if (intent == null || !intent.hasExtra("fromNotification")) {
            return -1;
        }
        CoreConfig.skipDesktopRedDot = true;
        int tab = intent.getIntExtra("fromNotification", -1);
        return tab >= TAB_BOOKSHELF && tab <= TAB_PROFILE ? tab : -1;
    }

    /**
     * Shows the tab at index (0 bookshelf, 1 bookstore, 2 categories, 3 profile); selecting the
     * shown tab again lets its fragment react (e.g. scroll back to the top).
     */
    public void switchTab(int index) {
        if (index < TAB_BOOKSHELF || index > TAB_PROFILE) {
            return;
        }
        int oldTab = currentTab;
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        tabController.switchTab(this, oldTab, index);
    }

    /**
     * Shows the tab of the given name: "bookweb_recommend_tab" opens the bookstore; the tab
     * fragments' tags ("bookShelf", "feedGoogleCard", "stackTab", "profilePage") name theirs.
     */
    public void switchTab(String tab) {
        if (TAB_BOOKWEB_RECOMMEND.equals(tab) || "feedGoogleCard".equals(tab)) {
            switchTab(TAB_BOOKSTORE);
        } else if ("bookShelf".equals(tab)) {
            switchTab(TAB_BOOKSHELF);
        } else if ("stackTab".equals(tab)) {
            switchTab(TAB_CATEGORY);
        } else if ("profilePage".equals(tab)) {
            switchTab(TAB_PROFILE);
        }
    }

    public void switchToTab(String tab) {
        switchTab(tab);
    }

    /**
     * Red dot positions count the tabs from 1, so position 4 is the profile tab.
     */
    @Override
    public void onMainTabReddotChanged(int pos, boolean isShow) {
        int index = pos - 1;
        if (index >= 0 && index < tabDots.length && tabDots[index] != null) {
            tabDots[index].setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (tabController.onKeyBack(keyCode, event, this)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back from outside a key event takes the same path as the back key.
     */
    @Override
    public void onBackPressed() {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (!tabController.onKeyBack(KeyEvent.KEYCODE_BACK, event, this)) {
            super.onBackPressed();
        }
    }

    public View getBottomTabView() {
        return bottomTabView;
    }

    public void setOnExitEditListener(OnExitEditListener listener) {
        onExitEditListener = listener;
    }

    /**
     * Enters edit mode once: the options menu of the shown fragments is built and prepared, which
     * hands the shelf's tools to the reader action bar, and the bar is shown.
     */
    public void enterEditMode() {
        if (editState == 1) {
            return;
        }
        editState = 1;
        MenuBuilder menu = new MenuBuilder(this);
        onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        if (readerActionBar != null) {
            readerActionBar.show();
        }
    }

    public void exitEditMode() {
        editState = 0;
        if (readerActionBar != null) {
            readerActionBar.setMenuProvider(null);
            readerActionBar.hide();
        }
        if (onExitEditListener != null) {
            onExitEditListener.onExitEdit();
        }
    }
}
