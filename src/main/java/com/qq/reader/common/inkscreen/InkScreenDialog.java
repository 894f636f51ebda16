/*
 * Shows a centered dialog whose image reflects the stored ink-screen setting, and reports a finger
 * lift on its layout to an optional callback. The icon is chosen from InkScreenConfig.isInkScreen
 * both at construction and on every show, so a setting changed in between is picked up. As a
 * GuideController, it offers no highlight area and dismisses itself on any step.
 */
package com.qq.reader.common.inkscreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.view.GuideHighlight;
import com.qq.reader.view.GuideController;

public class InkScreenDialog extends BaseDialog implements GuideController {

    private View inkScreenLayout;
    private Context context;
    private ImageView inkScreenImage;
    /**
     * May stay null; touches are then still consumed, but nothing is notified.
     */
    private TouchCallback listener;

    public interface TouchCallback {
        void onTouchUp();
    }

    public void setListener(TouchCallback listener) {
        this.listener = listener;
    }

    public InkScreenDialog(final Activity context) {
        this.context = context;
        initDialog(context, null, R.layout.ink_screen_dialog, Gravity.CENTER, false);
        inkScreenLayout = dialog.findViewById(R.id.ll_ink_screen);
        inkScreenImage = (ImageView) dialog.findViewById(R.id.img_ink_screen);

        inkScreenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN makes Android deliver the later ACTION_UP of the
                // same gesture to this listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //按下时只消费事件

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onTouchUp();
                    }
                } else {
                    // Moves, cancels and other actions are left unconsumed so they pass on.
                    return false;
                }

                return true;
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {


            }
        });

        updateIcon(true);
    }

    /**
     * Both setBg branches pick the same icon: the open icon when the stored flag is true, and the
     * closed icon otherwise.
     */
    private void updateIcon(boolean setBg) {
        if (setBg) {
            //根据不同的状态显示不同的图标
            if (InkScreenConfig.isInkScreen()) {
                inkScreenImage.setImageResource(R.drawable.ic_open_ink_screen);

            } else {

                inkScreenImage.setImageResource(R.drawable.ic_close_ink_screen);
            }
        } else {
            if (InkScreenConfig.isInkScreen()) {
                inkScreenImage.setImageResource(R.drawable.ic_open_ink_screen);

            } else {

                inkScreenImage.setImageResource(R.drawable.ic_close_ink_screen);
            }
        }
    }



    @Override
    public void show() {
        // The event is reported on each show, before the icon is refreshed and the dialog is
        // displayed.
        EventMonitor.reportEvent("event_XB553", null);

        updateIcon(true);
        dialog.show();
    }

    @Override
    public void onStep(int stepNum) {
        // The step number is ignored, so any step closes the dialog.
        dismiss();
    }

    @Override
    public GuideHighlight getHighlightRect(int stepNum) {
        return null;
    }
}
