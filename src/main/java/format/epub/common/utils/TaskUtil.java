package format.epub.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Runs work off the main thread while a waiting dialog shows.
 */
public class TaskUtil {

    /**
     * Shows message in a dialog, runs task on a new thread and closes the dialog when it ends.
     */
    public static void runWithWaiting(final Runnable task, final Activity activity, String message) {
        final ProgressDialog dialog = ProgressDialog.show(activity, null, message, true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.isShowing() && !activity.isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
