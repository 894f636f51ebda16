/*
 * Shows one plugin's detail screen and drives it from a single button that starts, cancels,
 * retries, restarts or stops the plugin. onCreate looks up the plugin info for the PLUGIN_TYPE
 * extra and obtains the Plugin object from PluginManager. onResume binds the title, description
 * and icon, refreshes the button, and registers the activity as the plugin's listener. Button
 * clicks and listener callbacks both branch on the plugin's integer state and lead to
 * updateActionButtons, which rewrites the button text and the progress view. The icon download
 * result and the login jump reach the UI as message codes handled by the handler field.
 */
package com.qq.reader.plugin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.QuickLoginManager;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDownloadTask;
import com.qq.reader.core.readertask.tasks.TaskListener;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.utils.BitmapUtils;
import com.qq.reader.core.utils.NetworkUtil;
import com.qq.reader.view.AlertDialogInterface;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.widget.CooperateLoadingView;
import com.qq.reader.widget.TitleBar.ActionItem;
import com.tencent.mars.xlog.Log;

import format.epub.common.utils.TaskUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PlugInDefaultActivity extends PluginBaseActivity implements PluginListener {
    /**
     * Same id that onInstallClick passes to createDialog and that createDialog's only case
     * matches.
     */
    private final int EXIT_DIALOG = 405;
    private static final String LOGTAG = "PlugInDefaultActivity";
    private static final int PLUGIN_EVENT_RESULT = 6002;
    private ActionItem mUpdateActionItem;
    TextView infoText;
    TextView installInfoText;
    private Intent intent;
    ImageView mImageView;
    PluginHelper mInfoManager;
    /**
     * The decoded icon is held softly, so it can be reclaimed under memory pressure. Every reader
     * therefore checks both the reference and its referent, and decodes again when either is gone.
     */
    private SoftReference<Bitmap> mPlimboImageBitmap;
    RelativeLayout mPlugInLayout;
    Plugin mPlugin;
    PluginInfo mPlugInInfo;
    CooperateLoadingView mProgressView;
    String mTitle;
    String mType;
    /**
     * Single toast created in onCreate and reused by onPluginText, which only changes its text.
     */
    ToastHelper m_loading_dialog;
    String subTitle;
    /**
     * Filled from the plugin info in bindPluginInfo and passed to PluginStateUtil.isInstallable in
     * updateActionButtons, so it is empty until the first bind.
     */
    String mTypeId = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. View
     * updates sent here as messages therefore run there, whichever thread sent them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the plugin's busy flag, and clears it again if the first call throws, so
                // the flag is not left set.
                case 6001:
                    try {
                        PlugInDefaultActivity.this.mPlugin.setBusy(false);
                        return;
                    } catch (Exception e) {
                        Log.printErrStackTrace(PlugInDefaultActivity.LOGTAG, e, null, null);
                        PlugInDefaultActivity.this.mPlugin.setBusy(false);
                        Log.e(PlugInDefaultActivity.LOGTAG, "inner_handler " + e.toString());
                        return;
                    }
                // Sent after a successful icon download. The file is decoded again, and the
                // default drawable is shown when decoding still yields nothing. The downloading
                // flag is cleared on both the success and the exception path so a later bind can
                // retry.
                case 6002:
                    try {
                        if (PlugInDefaultActivity.this.mPlimboImageBitmap == null || PlugInDefaultActivity.this.mPlimboImageBitmap.get() == null) {
                            PlugInDefaultActivity.this.mPlimboImageBitmap = new SoftReference<>(BitmapUtils.decodeFile(PlugInDefaultActivity.this.mPlugInInfo.getIconPath()));
                        }
                        if (PlugInDefaultActivity.this.mPlimboImageBitmap.get() != null) {
                            PlugInDefaultActivity.this.mImageView.setImageBitmap(PlugInDefaultActivity.this.mPlimboImageBitmap.get());
                        } else {
                            PlugInDefaultActivity.this.mImageView.setImageResource(R.drawable.plugin_default);
                        }
                        PlugInDefaultActivity.this.mPlugin.setDownloading(false);
                        return;
                    } catch (Exception e2) {
                        Log.printErrStackTrace(PlugInDefaultActivity.LOGTAG, e2, null, null);
                        PlugInDefaultActivity.this.mPlugin.setDownloading(false);
                        Log.e(PlugInDefaultActivity.LOGTAG, "inner_handler " + e2.toString());
                        return;
                    }
                // Codes 6003, 6004 and any unlisted code are ignored.
                case 6003:
                case 6004:
                default:
                    return;
                // Posted by onPluginClick. On the cofree channel it opens the update screen, and
                // otherwise it starts the quick-login flow with no extra bundle.
                case 6005:
                    if (BrandChecker.isCofreeChannel()) {
                        JumpUtils.jumpToUpdate(PlugInDefaultActivity.this);
                        return;
                    } else {
                        QuickLoginManager.getInstance((Context) PlugInDefaultActivity.this).loginWithBundle(PlugInDefaultActivity.this, null);
                        return;
                    }
            }
        }
    };

    /**
     * mType starts as "-1" and is replaced by the intent's PLUGIN_TYPE extra in onCreate.
     */
    public PlugInDefaultActivity() {
        this.mType = "-1";
    }

    /**
     * Looks up the plugin and wires the views. Missing extras or an empty info list call finish(),
     * but that does not return early: the views, action bar and toast are already set up, and
     * mPlugin stays null. Every later lifecycle method checks mPlugin for null for this reason.
     */
    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.plug_in_new_default);
        this.mInfoManager = PluginHelper.getInstance();
        this.infoText = (TextView) findViewById(R.id.puglin_info);
        this.mImageView = (ImageView) findViewById(R.id.plugin_image);
        this.installInfoText = (TextView) findViewById(R.id.plugin_install_info_text);
        this.mProgressView = (CooperateLoadingView) findViewById(R.id.plugin_install_info_progress);
        // The extra update layout exists only on the special channel, so every other use of
        // mPlugInLayout sits behind the same check.
        if (BrandChecker.isSpecialChannel()) {
            this.mPlugInLayout = (RelativeLayout) findViewById(R.id.plugin_update);
            // The layout keeps its space until updateActionButtons decides whether to show it.
            this.mPlugInLayout.setVisibility(View.INVISIBLE);
            this.mPlugInLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlugInDefaultActivity.this.mPlugin != null) {
                        switch (PlugInDefaultActivity.this.mPlugin.getState()) {
                            // Only state 7 reacts, by stopping and then starting the plugin, the
                            // same restart the install button and the update menu item perform.
                            case 7:
                                PlugInDefaultActivity.this.mPlugin.stop();
                                PlugInDefaultActivity.this.mPlugin.start();
                                return;
                            default:
                                return;
                        }
                    }
                }
            });
        }
        initActionBar();
        this.m_loading_dialog = ToastHelper.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        this.intent = getIntent();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.mType = extras.getString("PLUGIN_TYPE");
            ArrayList<PluginInfo> plugInInfos = this.mInfoManager.getPluginInfos(this.mType);
            // Only the first info for the type is used, and any others are ignored.
            if (plugInInfos.size() > 0) {
                this.mPlugInInfo = plugInInfos.get(0);
            }
            if (this.mPlugInInfo == null) {
                finish();
            } else {
                this.mPlugin = createPluginHandler(this.mPlugInInfo);
            }
        } else {
            finish();
        }
    }

    /**
     * Binding runs on every resume, so text and icon reflect changes made while the screen was
     * away. The activity becomes the plugin listener only after the views are filled, and from
     * then on state changes reach onPluginStateChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.mPlugin != null) {
            bindPluginInfo();
            updateActionButtons();
            this.mPlugin.setListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mPlugin != null) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.mPlugin != null) {
        }
    }

    /**
     * PluginManager decides whether an existing Plugin is reused or a new one is created for this
     * info.
     */
    private Plugin createPluginHandler(PluginInfo info) {
        return PluginManager.getInstance().getOrCreatePlugin(getApplicationContext(), info);
    }

    /**
     * Fills the screen from mPlugInInfo and starts an icon download if needed. It also re-attaches
     * the install button's click listener, which forwards to onInstallClick, on every bind.
     */
    private void bindPluginInfo() {
        this.mPlugin.prepare();
        this.mTypeId = this.mPlugInInfo.getId();
        // Id "29" gets an extra voice-read label, except on the cofree channel.
        if (TextUtils.equals(this.mTypeId, "29") && !BrandChecker.isCofreeChannel()) {
            showVoiceRead();
        }
        this.mTitle = this.mPlugInInfo.getTitle();
        this.subTitle = this.mPlugInInfo.getInfo();
        getReaderActionBar().setTitle(this.mPlugInInfo.getTitle());
        // A fixed product name inside the description is replaced with this app's app_name string
        // before display.
        this.infoText.setText(this.mPlugInInfo.getInfo().replace("QQ阅读器", ResourceUtil.getString(R.string.app_name)));
        // With an empty download URL, no icon is loaded or downloaded and the layout's default
        // image stays.
        if (this.mPlugInInfo.getDownloadUrl().length() > 0) {
            if (this.mPlimboImageBitmap == null || this.mPlimboImageBitmap.get() == null) {
                this.mPlimboImageBitmap = new SoftReference<>(BitmapUtils.decodeFile(this.mPlugInInfo.getIconPath()));
            }
            if (this.mPlimboImageBitmap.get() != null) {
                this.mImageView.setImageBitmap(this.mPlimboImageBitmap.get());
            } else if (!this.mPlugin.isDownloading()) {
                this.mPlugin.setDownloading(true);
                ReaderDownloadTask t = new ReaderDownloadTask(getApplicationContext(), this.mPlugInInfo.getIconPath(), this.mPlugInInfo.getIconUrl());
                t.setListener(new TaskListener() {
                    @Override
                    public void onResult(boolean ret) {
                        if (ret) {
                            // Success is not shown directly from the listener. Message 6002 makes
                            // the handler decode the saved file and set the image.
                            Message msg = new Message();
                            msg.what = PlugInDefaultActivity.PLUGIN_EVENT_RESULT;
                            PlugInDefaultActivity.this.handler.sendMessage(msg);
                        } else {
                            // On failure only the flag is cleared, so the next bind tries the
                            // download again.
                            PlugInDefaultActivity.this.mPlugin.setDownloading(false);
                        }
                    }
                });
                TaskScheduler.getInstance().addTask(t);
            }
        }
        updateActionButtons();
        ((RelativeLayout) findViewById(R.id.plugin_install_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugInDefaultActivity.this.onInstallClick();
            }
        });
    }

    /**
     * The label is optional in the layout, so a missing view is skipped instead of causing a
     * crash.
     */
    private void showVoiceRead() {
        TextView mVoiceReadTV = (TextView) findViewById(R.id.tv_voice_read);
        if (mVoiceReadTV != null) {
            mVoiceReadTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the current state to an action. States 1 and 5 start the plugin, and 2 and 3 cancel the
     * download, matching the progress text updateActionButtons shows for them. State 4 asks for
     * confirmation, 6 starts behind a waiting indicator, 7 restarts, and 8 retries. A null mPlugin
     * or an unlisted state does nothing.
     */
    private void onInstallClick() {
        if (this.mPlugin != null) {
            switch (this.mPlugin.getState()) {
                case 1:
                case 5:
                    this.mPlugin.start();
                    return;
                case 2:
                case 3:
                    this.mPlugin.cancelDownload();
                    return;
                // For state 4, mPlugin is known to be non-null, so createDialog(405) returns a
                // real dialog whose OK button stops the plugin.
                case 4:
                    if (this.mPlugInInfo.getId().equals("29")) {
                        try {
                            this.installInfoText.setText(R.string.unload);
                            this.installInfoText.setVisibility(View.VISIBLE);
                            this.mProgressView.setVisibility(View.GONE);
                            createDialog(405).show();
                            return;
                        } catch (Exception e) {
                            // If updating the views or showing the dialog for id "29" throws, the
                            // plugin is retried instead of being left in state 4 without a prompt.
                            Log.printErrStackTrace(LOGTAG, e, null, null);
                            e.printStackTrace();
                            this.mPlugin.retry();
                            return;
                        }
                    }
                    if (this.mPlugInInfo.getId().equals(ReaderConfig.platformId) || this.mPlugInInfo.getId().equals("14")
                            || !this.mPlugInInfo.getId().equals("25")) {
                    }
                    createDialog(405).show();
                    return;
                case 6:
                    // The isRunning check inside the runnable keeps a second tap during the wait
                    // from starting the plugin twice.
                    TaskUtil.runWithWaiting(new Runnable() {
                        @Override
                        public void run() {
                            if (!PlugInDefaultActivity.this.mPlugin.isRunning()) {
                                PlugInDefaultActivity.this.mPlugin.start();
                            }
                        }
                    }, this, ResourceUtil.getString(R.string.installing_wait));
                    return;
                case 7:
                    this.mPlugin.stop();
                    this.mPlugin.start();
                    return;
                case 8:
                    this.mPlugin.retry();
                    return;
                default:
                    return;
            }
        }
    }

    private void onInstallFinished() {
    }

    private void onReady() {
    }

    /**
     * Resets the special layout and the update menu item to hidden first, so that only state 7
     * below can show them again. Each branch then sets the button text and whether the progress
     * view shows. Called from resume, bind, menu preparation and every state change, so it must
     * stay cheap and free of side effects on the plugin.
     */
    private void updateActionButtons() {
        if (this.mPlugin != null) {
            int actualState = this.mPlugin.getState();
            boolean waiting = this.mPlugin.isWaiting();
            if (BrandChecker.isSpecialChannel()) {
                this.mPlugInLayout.setVisibility(View.GONE);
            }
            if (this.mUpdateActionItem != null) {
                this.mUpdateActionItem.setVisible(false);
            }
            switch (actualState) {
                case 1:
                case 5:
                case 6:
                    // State 6 always reads "install". States 1 and 5 read "install" only when
                    // PluginStateUtil accepts mTypeId, and otherwise they show a download label.
                    if (actualState == 6) {
                        this.installInfoText.setText(R.string.install);
                    } else if (PluginStateUtil.isInstallable(this.mTypeId)) {
                        this.installInfoText.setText(R.string.install);
                    } else {
                        // With a size text, a partial download shows "continue" with its progress,
                        // and a download at 0 bytes shows "download (size)". Without a size text
                        // the label falls back to "install".
                        String sizeText = this.mPlugInInfo.getSizeText().trim();
                        if (sizeText != null && sizeText.length() > 0) {
                            String downloadSize = ResourceUtil.formatProgress(this.mPlugin.getDownloadedBytes(), this.mPlugin.getTotalBytes());
                            String btnText = "";
                            if (this.mPlugin.getDownloadedBytes() > 0) {
                                btnText = ResourceUtil.getString(R.string.continue_downloading_space) + downloadSize;
                            } else {
                                btnText = ResourceUtil.getString(R.string.download) + " (" + this.mPlugInInfo.getSizeText() + ")";
                            }
                            this.installInfoText.setText(btnText);
                        } else {
                            this.installInfoText.setText(ResourceUtil.getString(R.string.install));
                        }
                    }
                    this.mProgressView.setVisibility(View.GONE);
                    return;
                // A waiting plugin shows the plain download label without progress. Otherwise
                // formatProgress decides: if it returns the installing1 string, that text is shown
                // as is.
                case 2:
                case 3:
                    if (!waiting) {
                        this.mProgressView.setVisibility(View.VISIBLE);
                        String downloadSize2 = ResourceUtil.formatProgress(this.mPlugin.getDownloadedBytes(), this.mPlugin.getTotalBytes());
                        if (!downloadSize2.equalsIgnoreCase(ResourceUtil.getString(R.string.installing1))) {
                            // Progress is shown only once bytes have arrived. At 0 bytes the label
                            // says the download is about to begin, and the progress view is hidden
                            // again.
                            if (this.mPlugin.getDownloadedBytes() > 0) {
                                this.installInfoText.setText(ResourceUtil.getString(R.string.n_click_cancel, new Object[]{downloadSize2}));
                                return;
                            } else {
                                this.installInfoText.setText(R.string.download_begin_wait);
                                this.mProgressView.setVisibility(View.GONE);
                                return;
                            }
                        } else {
                            this.installInfoText.setText(downloadSize2);
                            return;
                        }
                    } else {
                        this.installInfoText.setText(ResourceUtil.getString(R.string.download) + " (" + this.mPlugInInfo.getSizeText() + ")");
                        this.mProgressView.setVisibility(View.GONE);
                        return;
                    }
                // State 4 and any unlisted state show the unload label.
                case 4:
                default:
                    this.installInfoText.setText(R.string.unload);
                    this.installInfoText.setVisibility(View.VISIBLE);
                    this.mProgressView.setVisibility(View.GONE);
                    return;
                case 7:
                    // On the special channel, ids "29" and ReaderConfig.platformId use the
                    // in-layout update control. Every other case uses the menu item, which may
                    // still be null before the menu is prepared.
                    if (!BrandChecker.isSpecialChannel() || (!this.mPlugInInfo.getId().equals("29") && !this.mPlugInInfo.getId().equals(ReaderConfig.platformId))) {
                        if (this.mUpdateActionItem != null) {
                            this.mUpdateActionItem.setVisible(true);
                        }
                        this.installInfoText.setText(R.string.unload);
                        this.installInfoText.setVisibility(View.VISIBLE);
                        this.mProgressView.setVisibility(View.GONE);
                        return;
                    }
                    this.mPlugInLayout.setVisibility(View.VISIBLE);
                    this.installInfoText.setText(R.string.unload);
                    this.installInfoText.setVisibility(View.VISIBLE);
                    this.mProgressView.setVisibility(View.GONE);
                    return;
                // State 8 offers a retry, which onInstallClick maps to mPlugin.retry().
                case 8:
                    this.installInfoText.setText(R.string.retry);
                    this.mProgressView.setVisibility(View.GONE);
                    return;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The method returns false for every key, so it never reports the key as consumed.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    /**
     * Refreshes the button on every state change, whatever the type or the buttonShow flag.
     * Reaching state 4 also triggers onInstallFinished.
     */
    @Override
    public void onPluginStateChanged(String type, boolean buttonShow) {
        updateActionButtons();
        if (this.mPlugin.getState() == 4) {
            onInstallFinished();
        }
    }

    @Override
    public void onPluginMessage(PluginInfo info, String message) {
    }

    /**
     * Without a network it only toasts and stops. When already logged in it shows a short wait
     * toast but still continues. Message 6005 is queued instead of handled inline, so the jump or
     * login runs after this callback returns.
     */
    @Override
    public void onPluginClick(PluginInfo info) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastHelper.makeText(this, R.string.net_disconnect_toast, Toast.LENGTH_LONG).show();
            return;
        }
        if (LoginManager.isLoggedIn()) {
            ToastHelper.makeText(this, R.string.logging_try_wait, Toast.LENGTH_SHORT).show();
        }
        Message msg = new Message();
        msg.what = 6005;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onPluginResult(PluginInfo info, Bundle bundle) {
    }

    /**
     * The icon is recycled only if the soft reference still holds an unrecycled bitmap, which
     * avoids recycling twice. The plugin is released, and the poll runnable is removed so it
     * cannot run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mPlimboImageBitmap != null && this.mPlimboImageBitmap.get() != null && !this.mPlimboImageBitmap.get().isRecycled()) {
            this.mPlimboImageBitmap.get().recycle();
        }
        if (this.mPlugin != null) {
            this.mPlugin.release();
        }
        this.mHandler.removeCallbacks(this.poll);
    }

    // Polls every 200 ms until the plugin reports it is ready.
    private Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (PlugInDefaultActivity.this.mPlugin.isReady()) {
                PlugInDefaultActivity.this.onReady();
            } else {
                PlugInDefaultActivity.this.mHandler.postDelayed(PlugInDefaultActivity.this.poll, 200L);
            }
        }
    };

    @Override
    public void onPluginText(String msg, String text) {
        this.m_loading_dialog.setText(text);
        this.m_loading_dialog.show();
    }

    /**
     * Only id 405 builds a dialog, and it needs a non-null mPlugin. Every other case returns null,
     * so callers must check before showing it.
     */
    protected AlertDialogInterface createDialog(int id) {
        switch (id) {
            case 405:
                if (this.mPlugin != null) {
                    PluginInfo pi = this.mPlugin.getPluginInfo();
                    String title = pi.getTitle();
                    // The title comes from the plugin's own info. OK stops the plugin, and the
                    // neutral button has an empty listener, so it only closes the dialog.
                    return new AlertDialogWrapper.Builder(this).setTitle(R.string.exit).setMessage(ResourceUtil.getString(R.string.conform_unloading_s, new Object[]{title})).setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PlugInDefaultActivity.this.mPlugin.stop();
                        }
                    }).setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * On the cofree channel no menu is inflated, so mUpdateActionItem stays null. The menu
     * provider handles home by cancelling the result and finishing. It handles the update item
     * only in state 7, with a stop-then-start restart, and it returns false for any other item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!BrandChecker.isCofreeChannel()) {
            getReaderActionBar().inflateMenu(R.menu.plugin_defalut_menu, menu);
            getReaderActionBar().setMenuProvider(item -> {
                boolean ret = true;
                switch (item.getItemId()) {
                    case android.R.id.home:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    case R.id.action_update:
                        if (PlugInDefaultActivity.this.mPlugin != null) {
                            switch (PlugInDefaultActivity.this.mPlugin.getState()) {
                                case 7:
                                    PlugInDefaultActivity.this.mPlugin.stop();
                                    PlugInDefaultActivity.this.mPlugin.start();
                                    break;
                            }
                        }
                        break;
                    default:
                        ret = false;
                        break;
                }
                return ret;
            });
        }
        return true;
    }

    /**
     * Caches the update action item once the menu exists and refreshes the buttons, so the item's
     * visibility matches the current state. The cofree channel skips both steps.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (BrandChecker.isCofreeChannel()) {
            return super.onPrepareOptionsMenu(menu);
        }
        if (menu != null) {
            this.mUpdateActionItem = getReaderActionBar().getActionItem(R.id.action_update);
        }
        updateActionButtons();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (BrandChecker.isCofreeChannel()) {
            return super.onOptionsItemSelected(item);
        }
        // The action bar's menu provider gets the first chance at the item, and only unhandled
        // items reach the superclass.
        if (getReaderActionBar().handleMenuItem(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
