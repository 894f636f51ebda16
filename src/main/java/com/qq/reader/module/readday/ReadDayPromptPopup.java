/*
 * A popup for the read-day feature that shows either up to two reward lines or a rest message. It
 * is built once from one inflated layout and refilled by each show call. ReadDayManager creates
 * it, fills it with showRewards or showRestPrompt, then places it and later dismisses it.
 */
package com.qq.reader.module.readday;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;

import java.util.ArrayList;

/**
 * Non-focusable and non-touchable, so touches reach the reading page underneath. It wraps its
 * content. One layout serves both prompts, so each show method sets the
 * visibility of every section it uses.
 */
public class ReadDayPromptPopup extends PopupWindow {
    private final TextView info1BurstText;
    private final LinearLayout info1Layout;
    private final TextView info1Text;
    private final RelativeLayout info2BurstLayout;
    private final TextView info2BurstText;
    private final LinearLayout info2Layout;
    private final TextView info2Text;
    /**
     * Used only to read string resources when the text is filled in.
     */
    private Activity activity;
    private final TextView subtitleView;
    private final TextView titleView;
    private final View rootView;
    private final RelativeLayout info1BurstLayout;

    public ReadDayPromptPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with a null parent. Every view reference is looked up once here and kept in a
        // final field for the show methods to refill.
        this.rootView = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.read_day_read_page_prompt_layout, null);
        this.info1BurstLayout = (RelativeLayout) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_1_burst_layout);
        this.info1Layout = (LinearLayout) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_1_layout);
        this.info1Text = (TextView) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_1_text);
        this.info1BurstText = (TextView) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_1_burst_text);
        this.info2Layout = (LinearLayout) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_2_layout);
        this.info2Text = (TextView) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_2_text);
        this.info2BurstLayout = (RelativeLayout) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_2_burst_layout);
        this.info2BurstText = (TextView) this.rootView.findViewById(R.id.read_day_read_page_prompt_info_2_burst_text);
        this.titleView = (TextView) this.rootView.findViewById(R.id.read_day_read_page_prompt_title_text);
        this.subtitleView = (TextView) this.rootView.findViewById(R.id.read_day_read_page_prompt_title_2_text);
        setContentView(this.rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setAnimationStyle(R.style.RightTranslationAnim);
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(false);
        setOutsideTouchable(false);
    }

    /**
     * Shows only the first two rewards. A null or empty list leaves the previous content as it
     * was.
     */
    public void showRewards(ArrayList<RewardItem> rewardItems) {
        if (rewardItems == null || rewardItems.size() < 1) {
            return;
        }
        // The rewards view leaves the main title empty and puts the name plus the day string in
        // the subtitle.
        this.titleView.setText("");
        String title = this.activity.getResources().getString(R.string.read_day_name) + this.activity.getResources().getString(R.string.read_day_day);
        this.subtitleView.setText(title);
        RewardItem rewardItem1 = rewardItems.get(0);
        this.info1Layout.setVisibility(View.VISIBLE);
        // Each line reads name, plus sign, count: a reward named A with count 5 shows A+5. The
        // burst badge appears only for a multiple above 1, shown as x3 for 3, and is hidden for 0
        // or 1.
        this.info1Text.setText(rewardItem1.getName() + "+" + rewardItem1.getCount());
        if (rewardItem1.getMultiple() > 1) {
            this.info1BurstLayout.setVisibility(View.VISIBLE);
            this.info1BurstText.setText("x" + rewardItem1.getMultiple());
        } else {
            this.info1BurstLayout.setVisibility(View.GONE);
        }
        // With a single reward the second line is hidden, and any reward after the second is never
        // shown.
        if (rewardItems.size() <= 1) {
            this.info2Layout.setVisibility(View.GONE);
            return;
        }
        RewardItem rewardItem2 = rewardItems.get(1);
        this.info2Layout.setVisibility(View.VISIBLE);
        this.info2Text.setText(rewardItem2.getName() + "+" + rewardItem2.getCount());
        if (rewardItem2.getMultiple() > 1) {
            this.info2BurstLayout.setVisibility(View.VISIBLE);
            this.info2BurstText.setText("x" + rewardItem2.getMultiple());
            return;
        }
        this.info2BurstLayout.setVisibility(View.GONE);
    }

    /**
     * Sets the title to name plus day, the subtitle to the rest title and the first line to the
     * rest detail, then hides the first burst badge and the whole second line.
     */
    public void showRestPrompt() {
        String name = this.activity.getResources().getString(R.string.read_day_name);
        String day = this.activity.getResources().getString(R.string.read_day_day);
        String restTitle = this.activity.getResources().getString(R.string.read_day_prompt_rest_title);
        String restDetail = this.activity.getResources().getString(R.string.read_day_prompt_rest_detail);
        this.titleView.setText(name + day);
        this.subtitleView.setText(restTitle);
        this.info1Layout.setVisibility(View.VISIBLE);
        this.info1Text.setText(restDetail);
        this.info1BurstLayout.setVisibility(View.GONE);
        this.info2Layout.setVisibility(View.GONE);
    }
}
