package format.epub.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Platform access for the epub engine: the app context and the screen metrics. Creating it
 * makes it the current instance.
 */
public class ZLAndroidLibrary {
    private static ZLAndroidLibrary instance;

    private final Context context;
    private final DisplayMetrics metrics;

    public ZLAndroidLibrary(Context context) {
        this.context = context.getApplicationContext();
        this.metrics = this.context.getResources().getDisplayMetrics();
        instance = this;
    }
}
