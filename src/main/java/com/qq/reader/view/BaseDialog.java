package com.qq.reader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's custom dialogs: one Dialog without title whose content is a layout (or a
 * given view), placed by a type code. Subclasses fill and show it.
 */
public class BaseDialog {

    protected Activity activity;

    protected Dialog dialog;

    private TouchListener touchListener;

    private DialogListener dialogListener;

    /**
     * Builds the dialog. contentView wins over layoutId when given; type picks the window
     * position; cancelOnOutside lets a tap outside close it.
     */
    protected void initDialog(Activity activity, View contentView, int layoutId, int type,
                              boolean cancelOnOutside) {
        createDialog(activity, contentView, layoutId, type, cancelOnOutside, true);
    }

    protected void createDialog(Activity activity, View contentView, int layoutId, int type,
                                boolean cancelOnOutside) {
        createDialog(activity, contentView, layoutId, type, cancelOnOutside, true);
    }

    /**
     * dimBehind false keeps the screen behind the dialog undimmed.
     */
    protected void createDialog(Activity activity, View contentView, int layoutId, int type,
                                boolean cancelOnOutside, boolean dimBehind) {
        this.activity = activity;
        dialog = new Dialog(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (touchListener != null && touchListener.onTouchEvent(event)) {
                    return true;
                }
                if (dialogListener != null) {
                    dialogListener.onTouchEvent(event);
                }
                return super.onTouchEvent(event);
            }

            @Override
            public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
                if (dialogListener != null && dialogListener.onKeyDown(keyCode, event)) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(cancelOnOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                BaseDialog.this.onDismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = gravityOf(type);
        if (!dimBehind) {
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
        applyLayoutParams(params);
        window.setAttributes(params);
    }

    /**
     * The panel form: cancelOnOutside lets a tap outside close it, dimBehind dims the screen
     * behind, atBottom lays it full width along the bottom of the screen (the reader's menus).
     */
    protected void initDialog(Activity activity, View contentView, int layoutId, boolean cancelOnOutside,
                              boolean dimBehind, boolean atBottom) {
        createDialog(activity, contentView, layoutId, 0, cancelOnOutside, dimBehind);
        if (atBottom) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * fullWidth lays the dialog across the whole width of the screen.
     */
    protected void createDialog(Activity activity, View contentView, int layoutId, int type,
                                boolean cancelOnOutside, boolean dimBehind, boolean fullWidth) {
        createDialog(activity, contentView, layoutId, type, cancelOnOutside, dimBehind);
        if (fullWidth) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * The panel form under its other name.
     */
    protected void createDialog(Activity activity, View contentView, int layoutId, boolean cancelOnOutside,
                                boolean dimBehind, boolean atBottom) {
        initDialog(activity, contentView, layoutId, cancelOnOutside, dimBehind, atBottom);
    }

    /**
     * 7 is the top-right menu, 13 the top bar popup; every other type is centred.
     */
    private static int gravityOf(int type) {
        switch (type) {
            case 7:
                return Gravity.TOP | Gravity.RIGHT;
            case 13:
                return Gravity.TOP;
            default:
                return Gravity.CENTER;
        }
    }

    /**
     * Hook to change the window attributes before they are applied.
     */
    public void applyLayoutParams(WindowManager.LayoutParams params) {
    }

    /**
     * Applies the window attributes again, through applyLayoutParams.
     */
    public void refresh() {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        applyLayoutParams(params);
        dialog.getWindow().setAttributes(params);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * The listener sees the dialog's touches and keys first; a key it handles goes no further.
     */
    public void setDialogListener(DialogListener listener) {
        dialogListener = listener;
    }

    public Context getContext() {
        return activity;
    }

    public View findView(int viewId) {
        return dialog.findViewById(viewId);
    }

    public void show() {
        dialog.show();
    }

    public void showGuide() {
        show();
    }

    /**
     * Shows a dialog that was hidden (or dismissed) before.
     */
    public void showAgain() {
        show();
    }

    /**
     * Called when the dialog has been dismissed (unless setDismissListener put another listener).
     */
    public void onDismiss() {
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void hide() {
        dialog.hide();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Closes the dialog unless its activity is already finishing (its window is then gone).
     */
    public void dismissSafely() {
        if (activity != null && !activity.isFinishing()) {
            dismiss();
        }
    }

    public void setDismissListener(AbstractDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getHostContext() {
        return activity;
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public View getView(int viewId) {
        return dialog.findViewById(viewId);
    }

    /**
     * Called when the dialog has done its work (an entry was chosen): it closes.
     */
    public void onDialogHide() {
        dismiss();
    }

    /**
     * The owner (its activity's window) goes away: the dialog closes for good.
     */
    public void onDetach() {
        release();
    }

    /**
     * Closes the dialog for good, as its owner goes away.
     */
    public void release() {
        dialog.dismiss();
    }

    private LayoutController layoutController;

    public LayoutController getLayoutController() {
        if (layoutController == null) {
            layoutController = new LayoutController();
        }
        return layoutController;
    }

    /**
     * Knows which view of the dialog is its root layout (the view that fills the window).
     */
    public class LayoutController {
        private int rootLayoutId;

        public void setRootLayoutId(int rootLayoutId) {
            this.rootLayoutId = rootLayoutId;
        }

        public View getRootLayout() {
            return rootLayoutId == 0 ? null : dialog.findViewById(rootLayoutId);
        }
    }

    private PanelHelper panelHelper;

    public PanelHelper getPanelHelper() {
        if (panelHelper == null) {
            panelHelper = new PanelHelper();
        }
        return panelHelper;
    }

    /**
     * The panel is the part of a full-width dialog that holds its controls: a tap on the dialog
     * outside the panel closes it.
     */
    public class PanelHelper {
        public void setPanel(int panelId) {
            final View panel = dialog.findViewById(panelId);
            final View root = dialog.getWindow().getDecorView();
            if (panel == null) {
                return;
            }
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return false;
                    }
                    int[] at = new int[2];
                    panel.getLocationOnScreen(at);
                    float x = event.getRawX();
                    float y = event.getRawY();
                    if (x < at[0] || x > at[0] + panel.getWidth() || y < at[1] || y > at[1] + panel.getHeight()) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
