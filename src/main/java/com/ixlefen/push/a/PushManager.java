/*
 * Process-wide holder for the listener objects and the PushCallback the app registers. Other code
 * fetches the single instance through getInstance and reads whichever listener it needs; the proxy
 * activity, for example, reads the callback when a notification is tapped. Each setter simply
 * replaces the previous value, and passing null clears it.
 */
package com.ixlefen.push.a;

public class PushManager {
    /**
     * Volatile so a thread that sees a non-null reference also sees a fully constructed object,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile PushManager instance;

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                // Checked again under the class lock so two threads that both saw null still
                // create only one instance.
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    private ArrivalListener arrivalListener;
    private DismissListener dismissListener;
    private ReceiveListener receiveListener;
    private ShowListener showListener;
    private ClickListener clickListener;
    private PushCallback callback;

    private PushManager() {
    }

    public ArrivalListener getArrivalListener() {
        return arrivalListener;
    }

    public void setArrivalListener(ArrivalListener arrivalListener) {
        this.arrivalListener = arrivalListener;
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public ReceiveListener getReceiveListener() {
        return receiveListener;
    }

    public void setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    public ShowListener getShowListener() {
        return showListener;
    }

    public void setShowListener(ShowListener showListener) {
        this.showListener = showListener;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public PushCallback getCallback() {
        return callback;
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }

}
