/*
 * Fills the views of a dialog window from one layout: the constructor inflates alert_dialog and
 * looks up eight views, then package-private setters fill each one and hide it when it has nothing
 * to show. AlertDialog owns one instance and calls it from its own setters or all at once from
 * Builder.create. Clicks on buttons and list rows reach the caller's listeners with the dialog's
 * DialogInterface as the first argument.
 */
package com.qq.reader.view;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;

/**
 * Holds the views of an AlertDialog (layout alert_dialog) and fills them: title, icon, message,
 * item list, custom view and the three buttons.
 */
public class AlertController {

    /**
     * Passed to every listener, and dismissed after a button click or a plain-list click.
     */
    private final DialogInterface dialogInterface;
    /**
     * Its context inflates the layout here and builds the list adapter in setItems.
     */
    private final Window window;

    private TextView mTitleView;
    private ImageView mIconView;
    private TextView mMessageView;
    private ListView mListView;
    private FrameLayout mCustomPanel;
    private TextView mButtonPositive;
    private TextView mButtonNegative;
    private TextView mButtonNeutral;

    /**
     * Puts the layout into the dialog's window at once, so every setter works before show.
     */
    public AlertController(DialogInterface dialogInterface, Window window) {
        this.dialogInterface = dialogInterface;
        this.window = window;
        // The feature has to be requested before setContentView, because Android refuses window
        // features once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent and set as the window's whole content, so the findViewById
        // lookups below search this layout.
        window.setContentView(LayoutInflater.from(window.getContext()).inflate(R.layout.alert_dialog, null));
        mTitleView = (TextView) window.findViewById(R.id.message_dialog_title);
        mIconView = (ImageView) window.findViewById(R.id.alert_icon);
        mMessageView = (TextView) window.findViewById(R.id.alert_message);
        mListView = (ListView) window.findViewById(R.id.alert_list);
        mCustomPanel = (FrameLayout) window.findViewById(R.id.alert_custom);
        mButtonPositive = (TextView) window.findViewById(R.id.alert_button_positive);
        mButtonNegative = (TextView) window.findViewById(R.id.alert_button_negative);
        mButtonNeutral = (TextView) window.findViewById(R.id.alert_button_neutral);
    }

    void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Null or empty text makes the title GONE, so it takes no space; for example, setTitle("")
        // collapses the title row.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    void setIcon(int resId) {
        // 0 means no icon, which is also the Builder's default when no icon was set.
        if (resId != 0) {
            mIconView.setImageResource(resId);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }
    }

    void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    void setView(View view) {
        // Clearing first makes a second call replace the earlier view instead of stacking a new
        // one on top of it.
        mCustomPanel.removeAllViews();
        if (view != null) {
            mCustomPanel.addView(view);
            mCustomPanel.setVisibility(View.VISIBLE);
        } else {
            mCustomPanel.setVisibility(View.GONE);
        }
    }

    TextView getButton(int whichButton) {
        // Maps the DialogInterface BUTTON_* constants to the three views; any other value gives
        // null, and setButton then does nothing.
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            default:
                return null;
        }
    }

    /**
     * A button shows only with text; a click calls the listener and then dismisses the dialog.
     */
    void setButton(final int whichButton, CharSequence text, final DialogInterface.OnClickListener listener) {
        TextView button = getButton(whichButton);
        if (button == null) {
            return;
        }
        button.setText(text);
        // Empty text hides the button, but its click handler is still installed.
        button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialogInterface, whichButton);
            }
            // The dismiss runs even with no listener, so a button given text but a null listener
            // simply closes the dialog.
            dialogInterface.dismiss();
        });
    }

    /**
     * A plain list dismisses on a click; a single-choice list stays open.
     */
    void setItems(CharSequence[] items, final boolean singleChoice, int checkedItem,
                  final DialogInterface.OnClickListener listener) {
        // Framework row layouts: a checkable row for single choice, a plain text row otherwise.
        int rowLayout = singleChoice ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1;
        mListView.setAdapter(new ArrayAdapter<CharSequence>(window.getContext(), rowLayout, items));
        if (singleChoice) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // A negative value, such as the Builder's default of -1, leaves every row unchecked.
            if (checkedItem >= 0) {
                mListView.setItemChecked(checkedItem, true);
            }
        }
        // The listener's "which" argument is the row position, that is, the index into items.
        mListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (listener != null) {
                listener.onClick(dialogInterface, position);
            }
            if (!singleChoice) {
                dialogInterface.dismiss();
            }
        });
        // The list is made visible even for an empty array; Builder.create only calls this when
        // items is non-null.
        mListView.setVisibility(View.VISIBLE);
    }
}
