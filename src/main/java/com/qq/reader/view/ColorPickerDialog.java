/*
 * Opens the color picker dialog for the reader page. The picker reports color changes to the given
 * page switcher and is bound to it.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.dravovel.nyb.R;
import com.qq.reader.module.readpage.ReaderPageSwither;

public class ColorPickerDialog extends BaseDialog {

    ColorPickerView colorPicker;

    Context context;

    public ColorPickerDialog(Activity activity, ReaderPageSwither readerPageSwither){
        this.context = activity;
        // The layout is inflated and wired only while no dialog exists yet.
        if (dialog == null) {
            initDialog(activity, null, R.layout.colorpick, true, false, true);

            colorPicker = (ColorPickerView) dialog.findViewById(R.id.colorview);
            colorPicker.setOnColorChangeListener(readerPageSwither);
            colorPicker.bindPageSwitcher(readerPageSwither);

            // Cancelling reverts the picked color and resets the picker.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    colorPicker.cancelColor();
                    colorPicker.reset();
                }
            });
        }
    }

}
