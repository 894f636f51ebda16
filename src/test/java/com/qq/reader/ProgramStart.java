package com.qq.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.reader.activity.SplashActivity;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): taps the launcher icon, follows every screen the app opens,
 * prints each screen's visible text and saves it as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private int shot;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dravovel.nyb", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        for (int screens = 0; activity != null && screens < 10; screens++) {
            settle(Duration.ofMillis(500));
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show("dialog", dialog.getWindow().getDecorView());
                System.out.println("-> the user taps the positive button");
                dialog.findViewById(com.dravovel.nyb.R.id.alert_button_positive).performClick();
            }
            Intent next = null;
            for (int waited = 0; next == null && waited < 20 && !activity.isFinishing(); waited++) {
                settle(Duration.ofMillis(500));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            if (activity.isFinishing() || next.getComponent() == null) {
                show(activity.getClass().getSimpleName() + "-end", activity.getWindow().getDecorView());
            }
            System.out.println("-> the app opens " + next.getComponent());
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(target, next).setup().get();
        }
    }

    /** Lets the app's own background threads work, then runs the main looper up to now + step. */
    private static void settle(Duration step) throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(step);
    }

    private void show(String name, View root) throws Exception {
        System.out.println("=== screen " + (++shot) + ": " + name);
        printText(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(String.format("target/screens/%02d-%s.png", shot, name));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    saved " + png);
        }
    }

    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printText(group.getChildAt(i));
            }
        }
    }
}
