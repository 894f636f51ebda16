// Stand-in for the vendor pay SDK (com.ixlefen.paylibraryunit.view.YWProgressDialogForHw): a waiting dialog
// with a spinner, a title and a message.
package com.ixlefen.paylibraryunit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class YWProgressDialogForHw extends YWBaseDialog {
    private final TextView titleView;
    private final TextView messageView;

    public YWProgressDialogForHw(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleView);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, pad, 0, 0);
        row.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        row.addView(messageView);
        root.addView(row);
        setContentView(root);
    }

    @Override
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setMessageText(String message) {
        messageView.setText(message);
    }
}
