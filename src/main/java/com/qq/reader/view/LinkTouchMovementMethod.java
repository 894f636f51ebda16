/*
 * Routes touches on a TextView to PressableLinkSpan objects. For down, move and up events it turns
 * the touch point into a character offset in the text layout; if a PressableLinkSpan covers that
 * offset, the first one found gets the event through onSpanTouch and the event is consumed, and
 * otherwise LinkMovementMethod handles it. getInstance hands out one shared instance.
 */
package com.qq.reader.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private Long lastTime;
    private int lastX;
    private int lastY;

    public LinkTouchMovementMethod() {
        lastTime = Long.valueOf(0L);
        lastX = 0;
        lastY = 0;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            lastX = x;
            lastY = y;
            Math.abs(x - lastX);
            Math.abs(y - lastY);
            // Moves from view to layout coordinates: padding shifts text right and down, and
            // scrolling shifts it up and left. For example, x 50 with 10 left padding and scroll 0
            // gives 40.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            PressableLinkSpan[] spans = buffer.getSpans(off, off, PressableLinkSpan.class);
            // a touched link span handles the event itself
            if (spans.length != 0) {
                spans[0].onSpanTouch(widget, event);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new LinkTouchMovementMethod();
        return instance;
    }

    private static LinkTouchMovementMethod instance;
}
