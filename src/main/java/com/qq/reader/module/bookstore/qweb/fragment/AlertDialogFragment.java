/*
 * Shows a dialog whose content and cancel handling are handed to a newly created BaseAdFragment,
 * chosen by an integer type kept in the fragment arguments. The two-argument constructor packs the
 * type and optional extras, and onCreateDialog reads them back. show skips the base class's own
 * commit: it sets the base class's internal flags by reflection, then commits with state loss
 * allowed, so it does not throw after the activity has saved its state.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qq.reader.activity.BaseAdFragment;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Field;

public class AlertDialogFragment extends DialogFragment {
    public AlertDialogFragment(int dialogType, Bundle extraBundle) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_DIALOG_TYPE", dialogType);
        if (extraBundle != null) {
            bundle.putBundle("BUNDLE_DIALOG_BUNDLE", extraBundle);
        }
        setArguments(bundle);
    }

    /**
     * The framework recreates fragments through this public no-argument constructor and restores
     * the arguments with it.
     */
    public AlertDialogFragment() {
    }

    // Builds the dialog from the type and extras stored in the arguments.
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        if (getActivity() != null) {
            int dialogType = getArguments().getInt("BUNDLE_DIALOG_TYPE");
            Bundle extraBundle = getArguments().getBundle("BUNDLE_DIALOG_BUNDLE");
            return new BaseAdFragment().createDialog(dialogType, extraBundle);
        }
        // No dialog is built while detached from an activity.
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        new BaseAdFragment().onDialogCancel(dialogInterface);
    }

    // Shows the dialog by adding this fragment through a new transaction.
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // The flags are set before the add, as the base show would set them, so later dismissal
        // and cancel paths behave as usual.
        markAsShown();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    // Sets the base class's private shown/dismissed flags via reflection.
    private void markAsShown() {
        try {
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.setBoolean(this, false);
            field = DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.setBoolean(this, true);
        } catch (Exception e) {
            // A reflection failure is only logged, and the dialog is still added.
            Log.printErrStackTrace("MyAlertDialogFragment", e, null, null);
            e.printStackTrace();
        }
    }
}
