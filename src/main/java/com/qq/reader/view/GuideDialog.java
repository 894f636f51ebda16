/*
 * Shows a guide popup built from a layout resource at a chosen gravity and offset, optionally
 * covering the activity with a shadow view that marks a highlight area. The constructor builds the
 * dialog through initDialog and looks up the title, subtitle and image views. It then sets the
 * cancel behaviour, a fade animation and an internal dismiss listener. Callers store the gravity,
 * offsets and shadow choice with the setters; showGuide passes them to showAt, which positions the
 * window, shows it and adds the shadow. Dismissal forwards to the caller's listener and removes
 * the shadow from the decor view.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.res.R;

public class GuideDialog extends BaseDialog implements GuideController {
    private View rootView;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView guideImage;
    /**
     * Added to the activity's decor view, not to the dialog; null whenever no shadow is attached.
     */
    private GuideShadowView shadowView;
    /**
     * The caller's listener; the dialog's own listener is DismissListener, which forwards to this
     * one.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private Activity activity;
    private int dialogLayout;
    private GuideHighlight highlightRect;
    private boolean cancelOnOutsideTouch = false;
    private boolean touchable = true;
    private ShowCallback callback;

    /**
     * cancelable turns on cancel on an outside touch, and with it on the back key.
     * touchable false makes applyLayoutParams clear dimming and focus.
     */
    public GuideDialog(Activity activity, int dialogLayout, boolean cancelable, boolean touchable) {
        this.activity = activity;
        this.dialogLayout = dialogLayout;
        this.cancelOnOutsideTouch = cancelable;
        this.touchable = touchable;
        initViews();
        setupDialog();
    }

    public void setRootClickListener(View.OnClickListener listener) {
        if (rootView != null) {
            rootView.setOnClickListener(listener);
        }
    }

    private void initViews() {
        // initDialog must run first, because every lookup below reads this.dialog.
        this.initDialog(activity, null, dialogLayout, 0, false);
        // Views missing from the given layout stay null, and setTitle, setSubtitle and
        // setImageVisibility then do nothing.
        rootView = this.dialog.findViewById(R.id.root);
        titleText = (TextView) this.dialog.findViewById(android.R.id.text1);
        subtitleText = (TextView) this.dialog.findViewById(android.R.id.text2);
        guideImage = (ImageView) this.dialog.findViewById(R.id.guide_img);
    }

    private void setupDialog() {
        this.dialog.setCancelable(false);
        // Set after setCancelable: cancel on an outside touch makes the dialog cancelable, so the
        // back key cancels it too.
        this.dialog.setCanceledOnTouchOutside(cancelOnOutsideTouch);
        this.dialog.getWindow().setWindowAnimations(R.style.Animation_alphaAnim);
        this.dialog.setOnDismissListener(new DismissListener());
        // By default a subtitle tap dismisses the dialog; setSubtitleClickListener replaces this.
        setSubtitleClickListener(view -> dismiss());
    }

    @Override
    public void showGuide() {
        // Uses the stored fields; without setter calls this means gravity 0, offsets of 0 and no
        // shadow.
        showAt(gravity, offsetX, offsetY, shadowEnabled);
    }

    private boolean shadowEnabled;

    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setImageVisibility(int visibility) {
        if (guideImage != null) {
            guideImage.setVisibility(visibility);
        }
    }

    public void setSubtitle(CharSequence subtitle) {
        if (subtitleText != null) {
            subtitleText.setText(subtitle);
        }
    }

    public void showSubtitleOnly() {
        if (titleText != null && subtitleText != null) {
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.VISIBLE);
        }
    }

    public void setRootBackground(int drawableId) {
        View rootContainer = this.dialog.findViewById(R.id.root);
        rootContainer.setBackgroundResource(drawableId);
    }

    public void setImageSize(int widthPx, int heightPx) {
        ImageView imageView = (ImageView) this.dialog.findViewById(R.id.guide_img);
        LinearLayout rootView = (LinearLayout) this.dialog.findViewById(R.id.root);

        // Resizes only when both the image and the root are found.
        if (imageView != null && rootView != null) {
            try {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

                layoutParams.height = heightPx;
                layoutParams.width = widthPx;
                imageView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int gravity;
    private int offsetX;
    private int offsetY;

    private class DismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
            if (shadowView != null) {
                // Removing the shadow and clearing the field lets a later show add a fresh one.
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                decorView.removeView(shadowView);
                shadowView = null;
            }
        }
    }

    public void showAt(int gravity, int x, int y, boolean enableShadow) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        // A dim amount of 0 leaves the screen behind undimmed; the shadow view, when enabled, does
        // the covering.
        params.dimAmount = 0.0F;
        dialog.getWindow().setAttributes(params);
        dialog.show();
        // The shadow is added after show, so it is attached only once the dialog is up.
        addShadow(enableShadow);
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams params) {
        if (!touchable) {
            // no dimming behind, and the window never takes focus
            params.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    public void setHighlightRect(GuideHighlight highlight) {
        this.highlightRect = highlight;
    }

    public void addShadow(boolean enableShadow) {
        // Only one shadow exists at a time: a second call while one is attached does nothing.
        if (enableShadow && shadowView == null) {
            shadowView = new GuideShadowView(activity);
            // The highlight is read here, so setHighlightRect must be called before the show call
            // to take effect.
            shadowView.setHighLightRect(highlightRect);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(shadowView);
            shadowView.requestLayout();
        }
    }

    @Override
    public View findView(int viewId) {
        return dialog.findViewById(viewId);
    }

    @Override
    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setCancelOnOutsideTouch(boolean cancelOnOutsideTouch) {
        this.cancelOnOutsideTouch = cancelOnOutsideTouch;
        // Stores the choice and applies it at once to the live dialog.
        this.dialog.setCanceledOnTouchOutside(cancelOnOutsideTouch);
    }

    public void setSubtitleClickListener(View.OnClickListener listener) {
        if (subtitleText != null) {
            subtitleText.setOnClickListener(listener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public GuideHighlight getHighlightRect(int step) {
        // Every step yields null, and onStep below does nothing; the highlight comes from
        // setHighlightRect instead.
        return null;
    }

    @Override
    public void onStep(int step) {

    }

    public void hideGuideImage() {
        ImageView imageView = (ImageView) this.dialog.findViewById(R.id.guide_img);
        LinearLayout rootView = (LinearLayout) this.dialog.findViewById(R.id.root);

        if (imageView != null && rootView != null) {
            try {
                imageView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        // Read by showGuide; showAt takes the flag as an argument instead.
        this.shadowEnabled = shadowEnabled;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public interface ShowCallback {
        void onShow();
    }
}
