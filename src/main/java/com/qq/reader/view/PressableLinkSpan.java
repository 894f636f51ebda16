/*
 * A link span drawn from its public pressed flag: one text color on a highlight background when
 * pressed, another color with no background otherwise, and never underlined. Its touch and click
 * methods do nothing.
 */
package com.qq.reader.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;

public class PressableLinkSpan extends ClickableSpan {
    public boolean pressed;
    public String linkUrl;

    public PressableLinkSpan() {
        pressed = false;
        linkUrl = null;
    }

    public void onSpanTouch(View widget, MotionEvent event) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        int color;
        if (pressed)
            color = ReaderApplication.getApplicationImp().getResources().getColor(R.color.oppo_color_c203);
        else
            color = ReaderApplication.getApplicationImp().getResources().getColor(R.color.oppo_color_c201);
        ds.setColor(color);
        // updateDrawState reads pressed each time the text is drawn, so a change shows on the next
        // redraw; bgColor 0 is transparent and leaves no highlight.
        ds.bgColor = pressed ? ReaderApplication.getApplicationImp()
                            .getResources()
                            .getColor(R.color.comment_book_link_bg_pressed) : 0;
        ds.setUnderlineText(false);
    }

}
