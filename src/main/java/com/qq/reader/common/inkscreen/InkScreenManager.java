/*
 * Decides whether to offer ink-screen mode, and shows that one-time prompt.
 * shouldShowInkScreenTips returns true only when InkScreenManager2 reports support, the screen is
 * not already on, and the prompt has never been shown. showInkScreenDialog records the prompt as
 * shown the moment it appears, so later checks return false. Both buttons run the caller's
 * callback, report an event and close the dialog. Only the positive button also turns the ink
 * screen on.
 */
package com.qq.reader.common.inkscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.view.web.PaddedAlertBuilder;

public class InkScreenManager {


    /**
     * 确认取消的回调
     */
    public interface ConfirmCallback {

        /**
         * Called by both buttons, so it means the prompt was answered, not that the mode was
         * accepted.
         */
        void onConfirm();
    }

    public static InkScreenManager getInstance() {
        return Singleton.instance;
    }

    private InkScreenManager() {

    }

    /**
     * The instance is built in this holder's static initializer. That initializer runs once, when
     * getInstance first touches the holder class.
     */
    private static class Singleton {

        private static volatile InkScreenManager instance = null;

        static {
            if (instance == null) {
                synchronized (InkScreenManager.class) {
                    if (instance == null) {
                        instance = new InkScreenManager();
                    }
                }
            }
        }
    }


    /**
     * 是否需要触发提示框
     */
    public boolean shouldShowInkScreenTips() {
        boolean shouldShow = false;

        boolean hasShowInkScreenDialog =  InkScreenConfig.hasShowInkScreenDialog();

        // Example: supported, never prompted and screen off gives true. If any one of these three
        // conditions fails, the result is false.
        if  (InkScreenManager2.getInstance().isSupported()
                && !hasShowInkScreenDialog && !InkScreenManager2.getInstance().isInkScreenOn()) {
            shouldShow = true;
        }
        return shouldShow;
    }


    public void showInkScreenDialog(final Activity activity, final ConfirmCallback callback) {
        // With a null activity, nothing is shown and the shown flag stays unset, so the prompt can
        // be offered again later.
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_ink_screen_layout,
                    null);

            AlertDialog alertDialog = new PaddedAlertBuilder(activity)
                    .withTitle(R.string.ink_screen_mode)
                    .withPositiveButton(R.string.open_ink_screen_mode,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (callback != null) {
                                        callback.onConfirm();
                                    }

                                    // Enabling is skipped when the screen is already on; otherwise
                                    // the activity's current display state is passed in.
                                    if (!InkScreenManager2.getInstance().isInkScreenOn()) {
                                        InkScreenManager2.getInstance().enableInkScreen(DisplayUtils.getDisplayState(activity));
                                    }

                                    EventMonitor.reportEvent("event_XB552", null);
                                    dialogInterface.dismiss();
                                }
                            }
                    )
                    .withNegativeButton(R.string.ink_screen_mode_no_need, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (callback != null) {
                                callback.onConfirm();
                            }
                            EventMonitor.reportEvent("event_XB551", null);
                            dialogInterface.dismiss();
                        }
                    })
                    .withPaddedView(layout).create();
            // Back presses cannot close the dialog, so it ends only through one of the two button
            // handlers.
            alertDialog.setCancelable(false);

            alertDialog.show();

            // Set right after showing, whichever button is pressed later and even if none is.
            InkScreenConfig.setHasShowInkScreenDialog(true);
            EventMonitor.reportEvent("event_XB550", null);
        }
    }


}
