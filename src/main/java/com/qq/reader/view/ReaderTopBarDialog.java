/*
 * Builds and drives the reading page's top bar dialog. The constructor inflates the layout, wires
 * this object as click handler for the buttons and sets the share and more buttons from the qurl
 * mode. Clicks are logged through EventMonitor and forwarded to a TopBarListener as numeric action
 * codes. The exception is the online-book tip, which jumps straight to the import-reading screen.
 * show() applies immersive mode, shows the dialog and refreshes the bookmark state from the mark
 * database. It then requests an external ad card, throttled by a timestamp shared across
 * instances. dismiss and release clear the ad and cancel a pending load.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.handler.ExternalAdvLoader;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ActivityUtils;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.DeviceUtil;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.adv.ExternalAdvCard;
import com.qq.reader.module.adv.ExternalAdvCardHelper;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.qq.reader.module.readday.ReadDayManager;
import com.tencent.mars.xlog.Log;

import format.chm.ChmReaderPage;

import java.util.HashMap;

/**
 * Acts as the click listener for its own buttons, as the host handed to the ad card loader, and as
 * a GuideController whose steps simply dismiss it.
 */
public class ReaderTopBarDialog extends BaseDialog implements View.OnClickListener, BookstoreCardHost, GuideController {
    private Mark mark;
    private ImageView backButton;
    private ImageView moreButton;
    private ImageView playerButton;
    private ImageView downloadButton;
    private ImageView voteButton;
    private UserMark userMark;
    private ImageView bookmarkButton;
    private ImageView sharedButton;
    private LinearLayout readDayLayout;
    private TextView readDayText;
    private boolean readDayEnabled;
    private TopBarListener listener;
    private LinearLayout onlineBookTipLayout;
    /**
     * Payload for the online-book tip jump, filled in by updateOnlineTip only when the tip is
     * shown.
     */
    private String cardListData = "";
    private int currentChapter = 0;
    private final LinearLayout adContainer;
    private boolean adDisabled;
    /**
     * Handle of the latest external ad request, kept so dismiss and release can cancel it.
     */
    private ExternalAdvLoader.Canceller adHandler;
    /**
     * Static, so the 200 ms ad throttle in show() is shared by every instance rather than kept per
     * dialog.
     */
    private static long lastShowTime = 0;

    public ReaderTopBarDialog(Activity activity, int qurl, boolean needQtext, Mark mark) {
        // Inflates the top bar layout into this.dialog; every findViewById below depends on this
        // running first.
        this.initDialog(activity, null, R.layout.readpage_topbar, 6, true);
        this.mark = mark;
        backButton = (ImageView) this.dialog.findViewById(R.id.readpage_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) this.dialog.findViewById(R.id.readpage_more);
        moreButton.setOnClickListener(this);
        downloadButton = (ImageView) this.dialog.findViewById(R.id.readpage_download);
        downloadButton.setOnClickListener(this);
        voteButton = (ImageView) this.dialog.findViewById(R.id.readpage_vote);
        voteButton.setOnClickListener(this);
        playerButton = (ImageView) this.dialog.findViewById(R.id.readpage_goPlayer);
        playerButton.setOnClickListener(this);
        // The read-day and online-tip views are looked up only in the special channel. Elsewhere
        // these fields stay null, so updateReadDay and updateOnlineTip would throw there.
        if (BrandChecker.isSpecialChannel()) {
            readDayLayout = (LinearLayout) this.dialog.findViewById(R.id.readpage_topbar_readday_layout);
            onlineBookTipLayout = (LinearLayout) this.dialog.findViewById(R.id.container_read_online_book_tip);
            readDayText = (TextView) this.dialog.findViewById(R.id.readpage_topbar_readday_text);
        }
        adContainer = (LinearLayout) this.dialog.findViewById(R.id.ad_container);
        // qurl selects the button set. 0 decides from the mark and 1 shows download and vote.
        // 10000 hides both, and 10001 shows share and hides download, vote and more. Any other
        // value changes nothing here.
        if (needQtext) {
            if (qurl == 0) {
                String qWord = "";
                if (mark != null) {
                    // A null mark leaves qWord empty, so download is hidden. A path "Book.TRIAL"
                    // lowercases to "book.trial", which matches the suffix and shows it.
                    qWord = mark.getFilePath().toLowerCase();
                }
                if (qWord.endsWith(".trial")) {
                    downloadButton.setVisibility(View.VISIBLE);
                } else {
                    downloadButton.setVisibility(View.GONE);
                }
                if (mark != null && mark.getBookId() > 0)
                    voteButton.setVisibility(View.VISIBLE);
                else
                    voteButton.setVisibility(View.GONE);
            } else if (qurl == 1) {
                downloadButton.setVisibility(View.VISIBLE);
                voteButton.setVisibility(View.VISIBLE);
            } else if (qurl == 10000) {
                downloadButton.setVisibility(View.GONE);
                voteButton.setVisibility(View.GONE);
            } else if (qurl == 10001) {
                // The share button is looked up and given a click listener only in this mode, so
                // readpage_shared clicks reach onClick only here.
                sharedButton = (ImageView) this.dialog.findViewById(R.id.readpage_shared);
                sharedButton.setVisibility(View.VISIBLE);
                sharedButton.setOnClickListener(this);
                downloadButton.setVisibility(View.GONE);
                voteButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
            voteButton.setVisibility(View.GONE);
        }
        bookmarkButton = (ImageView) this.dialog.findViewById(R.id.readpage_bookmark);
        bookmarkButton.setOnClickListener(this);
        // These two lines run after every branch above, so download and vote always end up GONE.
        // Only the share and more changes from the qurl branches remain in effect.
        downloadButton.setVisibility(View.GONE);
        voteButton.setVisibility(View.GONE);
    }

    /**
     * Only true hides the player button and logs the event; false leaves its visibility unchanged.
     */
    public void hidePlayer(boolean flag) {
        if (flag) {
            playerButton.setVisibility(View.GONE);

            EventMonitor.onEvent("event_XF034", null);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // bid is added only when a mark exists, and only the back and more events send these
        // params; the other events log null.
        HashMap<String, String> params = new HashMap<String, String>();
        if (mark != null)
            params.put("bid", mark.getBookId() + "");
        switch (v.getId()) {
            case R.id.readpage_back:
                // Back dismisses first, which also clears the ad, and then reports action 1000.
                this.dismiss();
                EventMonitor.onEvent("event_XB006", params);

                // 监听
                if (listener != null) {
                    listener.onTopBarAction(1000, v);
                }
                break;
            case R.id.readpage_more:
                EventMonitor.onEvent("event_XB013", params);

                // 监听
                if (listener != null) {
                    listener.onTopBarAction(1003, v);
                }
                break;
            case R.id.readpage_download:
                EventMonitor.onEvent("event_XB007", null);

                // 监听
                if (listener != null) {
                    listener.onTopBarAction(1004, v);
                }
                break;
            case R.id.readpage_vote:
                // 监听

                EventMonitor.onEvent("event_XB009", null);

                if (listener != null) {
                    listener.onTopBarAction(1008, v);
                }
                break;
            case R.id.readpage_bookmark:
                // 监听
                if (listener != null) {
                    listener.onTopBarAction(1006, v);

                }
                break;
            case R.id.readpage_shared:
                if (listener != null) {
                    listener.onTopBarAction(1007, v);
                }
                break;
            case R.id.readpage_goPlayer:
                EventMonitor.onEvent("event_XB008", null);

                // 监听
                if (listener != null) {
                    EventMonitor.onEvent("event_XF035", null);
                    listener.onTopBarAction(1009, v);

                }
                break;
            case R.id.readpage_topbar_readday_layout:
                // 监听
                if (listener != null) {
                    listener.onTopBarAction(1010, v);
                }
                break;
            case R.id.container_read_online_book_tip:
                // The tip needs a listener to act but does not call it. Instead it jumps with the
                // chapter data saved by updateOnlineTip.
                if (listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("card_list_data", cardListData);
                    bundle.putInt("current_chapter", currentChapter);
                    new ClickEvent.ClickEventBuilder("Import_reading").setColumnId("jump").prepare().build();
                    JumpUtils.goImportReading(activity, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Call before show(): userMark decides the bookmark button state and adDisabled decides the ad
     * request. adDisabled stays false until set.
     */
    public void setUserMark(UserMark userMark, boolean adDisabled) {
        this.userMark = userMark;
        this.adDisabled = adDisabled;
    }

    @Override
    public void show() {
        // In a ReaderPageActivity without a notch, or below API 28, the bar is portrait-immersive
        // only when the activity is not in multi-window mode and its requested orientation is
        // portrait. A ChmReaderPage in the special channel always gets the non-portrait setting.
        if (activity instanceof ReaderPageActivity && (!ActivityUtils.hasNotchScreen(activity) || Build.VERSION.SDK_INT < 28)) {
            boolean isPortrait = !((ReaderPageActivity) activity).isInMulti()
                    && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            DeviceUtil.setDialogImmersive(this.dialog, isPortrait);
        } else if (activity instanceof ChmReaderPage && BrandChecker.isSpecialChannel()) {
            DeviceUtil.setDialogImmersive(this.dialog, false);
        }
        // A finishing activity skips showing, yet the bookmark and ad steps below still run.
        if (!activity.isFinishing()) {
            this.dialog.show();
        }
        if (userMark != null) {
            bookmarkButton.setVisibility(View.VISIBLE);
            // Selected state mirrors whether this exact user mark already exists in the mark
            // database.
            if (MarkDbHandler.getInstance().isMarkExist(userMark)) {
                bookmarkButton.setSelected(true);
            } else {
                bookmarkButton.setSelected(false);
            }
        }
        // Skip the ad request when shown again within 200 ms
        if (System.currentTimeMillis() - lastShowTime > 200 && !adDisabled) {
            requestExternalAd();
        }
        // Updated on every call, even when the ad was skipped. Shows at 1000, 1150 and 1300 ms see
        // gaps of 1000, 150 and 150, so only the first one requests an ad.
        lastShowTime = System.currentTimeMillis();
    }

    private void requestExternalAd() {
        Log.d("ReadPageTop", "questExternalAd: ");
        // Clears any previous card at once so an old ad is not left showing while the new one
        // loads.
        adContainer.removeAllViews();
        // The dialog itself is passed as the card host. The returned canceller is stored so
        // dismiss or release can stop this load.
        adHandler = ExternalAdvCardHelper.loadCard(new String[]{"246510", "246511"}, new int[]{3, 2, 4}, new ExternalAdvCardHelper.OnAdvCardCallback() {
            @Override
            public void onCardReady(ExternalAdvCard card) {
                // The card can arrive after the activity has closed, so inflation is skipped then.
                // The container is cleared again so that only one card is attached.
                if (activity != null && !activity.isFinishing()) {
                    adContainer.removeAllViews();
                    View adView = card.inflateView(activity);
                    card.attachView(adView);
                    adContainer.addView(adView);
                }
            }

            @Override
            public void onLoadFailed(int code) {
                // A failure only logs its code; the container stays empty from the clear above.
                Log.e("ReadPageTop", "广告获取失败, code = " + code);
            }
        }, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After the base dismiss, the shown card is removed and any pending load is cancelled, so
        // the next show starts from an empty container.
        adContainer.removeAllViews();
        if (adHandler != null) adHandler.cancel();
    }

    @Override
    public void release() {
        // Same ad teardown as dismiss, run after the base release.
        super.release();
        adContainer.removeAllViews();
        if (adHandler != null) adHandler.cancel();
    }

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives button actions as numeric codes: 1000 back, 1003 more, 1004 download, 1006
     * bookmark, 1007 share, 1008 vote, 1009 player and 1010 read-day.
     */
    public interface TopBarListener {
        /**
         * Called on top bar button action
         *
         * @param action
         * @param v
         */
        void onTopBarAction(int action, View v);
    }

    @Override
    public void onStep(int step) {
        // Any guide step closes the top bar.
        dismiss();
    }

    @Override
    public GuideHighlight getHighlightRect(int step) {
        // No highlight region is offered for any step.
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onRestore(Bundle inState) {
    }

    public void updateReadDay(boolean fromRead, boolean isReadPageIvisible) {
        // The banner shows only when read-day is enabled, the call is not fromRead and the page is
        // visible; fromRead true always hides it. Showing it also logs an exposure event and
        // registers the click that reports action 1010.
        readDayEnabled = ReadDayManager.getInstance().isReadDay(getHostContext().getApplicationContext());
        if (readDayEnabled && !fromRead && isReadPageIvisible) {
            readDayLayout.setVisibility(View.VISIBLE);
            String text = ReadDayManager.getInstance().getPromptText(getHostContext().getApplicationContext());
            readDayText.setText(text);
            readDayLayout.setOnClickListener(this);
            EventMonitor.onEvent("event_XB003", null);
        } else {
            readDayLayout.setVisibility(View.GONE);
        }

    }

    public void updateOnlineTip(boolean shouldShowOnlineTip, String cardListData, int currentChapter) {

        if (shouldShowOnlineTip) {
            // The background follows the night-mode check each time the tip is shown.
            if (AutoPayUtil.isNightMode(activity)) {
                onlineBookTipLayout.setBackgroundColor(activity.getResources().getColor(R.color.reader_page_top_text_night_mode));
            } else {
                onlineBookTipLayout.setBackgroundColor(activity.getResources().getColor(R.color.reader_page_top_text_daylight_mode));
            }
            onlineBookTipLayout.setVisibility(View.VISIBLE);
            onlineBookTipLayout.setOnClickListener(this);

            // Saved only when showing. A hidden tip keeps the previous values, but a GONE view
            // cannot be clicked, so they are not used then.
            this.cardListData = cardListData;
            this.currentChapter = currentChapter;

            new ShownEvent.ShownEventBuilder("Import_reading").setColumnId("jump").prepare().build();
        } else {
            onlineBookTipLayout.setVisibility(View.GONE);
        }
    }
}
