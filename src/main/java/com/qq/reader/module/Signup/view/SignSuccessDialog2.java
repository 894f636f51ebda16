/*
 * Builds and shows a plain sign-in success alert with an icon, a title, a neutral button that has
 * no listener and a positive button. The constructor creates the dialog, and show() displays it.
 */
package com.qq.reader.module.Signup.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.dravovel.nyb.R;
import com.qq.reader.module.Signup.SignManager;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.AlertDialogInterface;

public class SignSuccessDialog2
{
    /**
     * Created once in the constructor; show() only displays it and never rebuilds it.
     */
    AlertDialogInterface dialog;

    public SignSuccessDialog2(final Activity activity)
    {
        // Only the positive button is given a click listener, and that listener reads the current
        // sign day from the SignManager singleton.
        dialog = new AlertDialogWrapper.Builder(activity).setIconRes(R.drawable.alert_dialog_icon).setTitle(R.string.bookshelf_activity_sign_success)
                .setNeutralButtonRes(R.string.bookshelf_activity_reward_once).setPositiveButton(R.string.dialog_change_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(SignManager.getInstance().getSignInfo().getCurrentSignDay() !=7)
                {
                }
            }
        }).create();
    }

    public void show()
    {
        dialog.show();
    }
}
