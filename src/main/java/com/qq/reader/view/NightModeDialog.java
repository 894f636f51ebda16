/*
 * Shows a dialog with one tappable area that switches the shared night-mode flag in AutoPayUtil on
 * or off, saves it, redraws the icon and notifies a NightModeListener. The icon shows the mode a
 * tap would switch to: the day image while night mode is on. As a GuideController it gives no
 * highlight rectangle and hides itself on any guide step. setListener must be called before the
 * first tap, because toggleNightMode calls the listener directly.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.utils.AutoPayUtil;

public class NightModeDialog extends BaseDialog implements GuideController {

    public interface NightModeListener {
        public void onNightModeChanged();
    }

    Context context;
    ImageView nightImage;
    NightModeListener listener;
    View clickLayout;

    public NightModeDialog(Activity activity) {
        context = activity;
        createDialog(activity, null, R.layout.nightdialog, 16, false);
        clickLayout = dialog.findViewById(R.id.click_layout);
        nightImage = (ImageView) dialog.findViewById(R.id.nightImage);
        clickLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN is consumed so the view keeps getting the rest of the gesture and
                // receives the ACTION_UP that does the toggle. Moves and cancels return false, so
                // a cancelled gesture never toggles.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EventMonitor.report("event_XB018", null);
                    toggleNightMode();
                    return true;
                }
                return false;
            }

        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        updateNightImage(true);
    }

    /**
     * When isResIcon is true the selector drawables are used, and when false the plain "_nor"
     * images are used. This class only passes true.
     */
    private void updateNightImage(boolean isResIcon) {
        if (isResIcon) {
            if (AutoPayUtil.nightModeEnabled)
                nightImage
                        .setImageResource(R.drawable.commonsetting_opt_0_daymode_selector);
            else
                nightImage
                        .setImageResource(R.drawable.commonsetting_opt_0_nightmode_selector);
        } else {
            if (AutoPayUtil.nightModeEnabled)
                nightImage
                        .setImageResource(R.drawable.commonsetting_opt_daymode_nor);
            else
                nightImage
                        .setImageResource(R.drawable.commonsetting_opt_nightmode_nor);
        }
    }

    /**
     * The flag is flipped, saved with its new value and the icon redrawn before the listener runs,
     * so onNightModeChanged reads the updated flag.
     */
    public void toggleNightMode() {
        AutoPayUtil.nightModeEnabled = !AutoPayUtil.nightModeEnabled;
        AutoPayUtil.saveNightMode(context, AutoPayUtil.nightModeEnabled);
        updateNightImage(true);
        listener.onNightModeChanged();
    }

    public void setListener(NightModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The flag is static and shared, so it may have changed while the dialog was closed. The
        // icon is refreshed before each show.
        updateNightImage(true);
        dialog.show();
    }

    @Override
    public GuideHighlight getHighlightRect(int stepNum) {
        return null;
    }

    /**
     * Any guide step hides the dialog. getHighlightRect returns null for every step.
     */
    @Override
    public void onStep(int stepNum) {
        this.hide();
    }
}
