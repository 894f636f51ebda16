/*
 * A popup that shows a title, subtitle and content line at the top-right of an activity's window
 * and dismisses itself five seconds later. The constructor inflates the layout and fixes how the
 * window behaves. The chained setters fill the three text views, and showRestPrompt displays the
 * popup.
 */
package com.qq.reader.module.readpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.tencent.mars.xlog.Log;

public class ReadTipPopup extends PopupWindow {

    private final String tag = getClass().getSimpleName();
    private final View rootView;
    private final TextView titleText;
    private final TextView subtitleText;
    private final TextView contentText;
    private Activity activity;

    public ReadTipPopup(Activity activity) {
        super(activity);

        this.activity = activity;

        LayoutInflater lf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = lf.inflate(R.layout.read_page_tip_layout, null);
        titleText = rootView.findViewById(R.id.read_page_tip_title_text);
        subtitleText = rootView.findViewById(R.id.read_page_tip_title_text2);
        contentText = rootView.findViewById(R.id.read_page_tip_content_text);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Neither focusable nor touchable, so touches and keys keep going to the reading page
        // underneath.
        setFocusable(false);
        setAnimationStyle(R.style.RightTranslationAnim);

        // An empty ColorDrawable gives the popup a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(false);
        setOutsideTouchable(false);
    }

    public ReadTipPopup setTitleText(String text) {
        titleText.setText(text);
        return this;
    }

    public ReadTipPopup setSubtitleText(String text) {
        subtitleText.setText(text);
        return this;
    }

    public ReadTipPopup setContentText(String text) {
        contentText.setText(text);
        return this;
    }

    public void showRestPrompt() {
        try {
            // If showing fails, the error is logged and the dismiss timer is still posted.
            showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.TOP | Gravity.RIGHT, 0, 0);
        } catch (Exception e) {
            Log.printErrStackTrace("ReadTipPromptPop", e, null, null);
            e.printStackTrace();
        }
        // new Handler() binds to the calling thread's looper, so showRestPrompt must run on a
        // thread that has one, such as the UI thread.
        new Handler().postDelayed(() -> {
            Log.d(tag, "showRestPrompt run : " + isShowing());

            // Dismissal is skipped once the activity is finishing.
            while (!activity.isFinishing() && isShowing()) {
                dismiss();
            }
        }, 5000L);
    }
}
