/*
 * Shows a note editor sized to the host activity's window, with a title, an EditText and save and
 * back buttons. Save passes the trimmed text to the SaveListener, hides the keyboard and dismisses
 * after 500 ms. Back does the same without saving. In the special channel a counter appears once
 * the text passes 900 characters, and the editor gets bottom padding to make room for it.
 * setRemarkText fills the editor and puts the cursor at the end.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ResourceUtil;

public class RemarkDialog extends BaseDialog {

    /**
     * Uses the EditText's window token, so it works only after the constructor has found editText.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public interface SaveListener {
        public void onSave(String remark);
    }
    SaveListener listener;
    private Activity activity = null;
    private EditText editText = null;

    private TextView countText = null;
    private Context context;
    public RemarkDialog(Activity activity) {
    	
        this.activity = activity;
        context=activity;
        if (this.dialog == null) {
        	createDialog(activity, null, R.layout.remark_dialog, 0, false);

            // Copies the activity window's width and height layout parameters onto the dialog
            // window so both match. ADJUST_RESIZE makes the layout shrink when the keyboard opens
            // instead of being covered by it.
            WindowManager.LayoutParams lp = this.dialog.getWindow()
                    .getAttributes();
            WindowManager.LayoutParams slp = activity.getWindow()
                    .getAttributes();

            lp.width = slp.width;
            lp.height= slp.height;
            this.dialog.getWindow().setAttributes(lp);
            this.dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            TextView title = (TextView) this.dialog.findViewById(R.id.profile_header_title);
            title.setText(R.string.common_note);
            editText = (EditText) this.dialog.findViewById(R.id.remark_edit_text);
            editText.setHint(R.string.note_no_date_in_edit);
            if (BrandChecker.isSpecialChannel()) {
                countText = (TextView) this.dialog.findViewById(R.id.remark_text_count);
                editText.addTextChangedListener(new TextWatcher() {
                    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        
                    }
                    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        
                    }
                    
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the counter only above 900 characters. For example, 950 characters
                        // show "950/1000" with 18dp of bottom padding, while exactly 900 hides the
                        // counter and clears the padding.
                        int count = s.length();
                        if (count > 900) {
                            countText.setVisibility(View.VISIBLE);
                            countText.setText(s.length() + "/1000");
                            editText.setPadding(0, 0, 0, ResourceUtil.dp2px(18f));
                        } else {
                            countText.setVisibility(View.GONE);
                            editText.setPadding(0, 0, 0, 0);
                        }
                    }
                });
            }

            TextView saveButton = (TextView) this.dialog.findViewById(R.id.profile_header_right_button);
            saveButton.setVisibility(View.VISIBLE);
            // Outside the special channel the button gets the save label. In the special channel
            // it keeps the text from the layout.
            if (!BrandChecker.isSpecialChannel()) {
                saveButton.setText(R.string.common_save);
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A listener must be set before Save is tapped. The text is trimmed, so a note
                    // of only spaces arrives as an empty string.
                    listener.onSave(editText.getText().toString().trim());
                    hideKeyboard();
                    // Hides the keyboard first and dismisses 500 ms later, so the keyboard is
                    // asked to close before the window goes away. Each tap posts its own delayed
                    // dismiss.
                    new Handler().postDelayed(() -> dismiss(), 500);
                }
            });

            ImageView backButton = (ImageView) this.dialog.findViewById(R.id.profile_header_left_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideKeyboard();
                    new Handler().postDelayed(() -> dismiss(), 500);
                }
            });
        }

    }

    /**
     * Does nothing until editText exists. text must not be null, since its length is read to put
     * the cursor after the last character.
     */
    public void setRemarkText(String text) {
        if (editText != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

}
