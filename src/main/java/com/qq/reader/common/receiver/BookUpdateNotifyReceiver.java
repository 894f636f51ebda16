/*
 * Turns the marks list in the broadcast into one notification. Its text is the book names, each in
 * title marks and joined by ", ". Its title carries the count, and a tap opens the shelf tab.
 * Because the id is fixed, each broadcast replaces the previous notification rather than adding
 * another.
 */
package com.qq.reader.common.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.dravovel.nyb.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.NotificationHelper;

import java.util.ArrayList;

/**
 * Receives "com.qq.reader.notification", which the followed-book checks send with the updated
 * marks in "onlinetag" while the shelf is not shown, and posts one notification (id 30) naming
 * them; its tap opens the main screen on the shelf.
 */
public class BookUpdateNotifyReceiver extends BroadcastReceiver {

    public static final int NOTIFICATION_ID = 30;

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<Parcelable> marks = intent.getParcelableArrayListExtra("onlinetag");
        // Nothing to announce, so no notification with a count of 0 is posted.
        if (marks == null || marks.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        // Each item is cast to Mark, so any other Parcelable type in the extra throws
        // ClassCastException.
        for (Parcelable p : marks) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append("\u300A").append(NotificationHelper.shortenTitle(((Mark) p).getBookName())).append("\u300B");
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, manager);
        // The count fills the string's format argument, e.g. three marks give a title saying 3
        // books updated.
        String title = context.getString(R.string.shelf_books_updated, marks.size());
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(names.toString());
        Intent toShelf = new Intent(context, MainActivity.class);
        toShelf.putExtra("fromNotification", MainActivity.TAB_BOOKSHELF);
        // NEW_TASK is needed to start an activity from a receiver; CLEAR_TOP reuses a running
        // MainActivity instead of stacking another.
        toShelf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT makes an existing pending intent with this request code carry the
        // new extras.
        builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, toShelf,
                PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
