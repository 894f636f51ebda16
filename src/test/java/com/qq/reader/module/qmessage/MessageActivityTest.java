/*
 * Signs in a test account, opens the message centre from the profile tab, and checks both of its
 * tabs and the deletion of a reply. The route to the message activity runs interceptors off the
 * main thread, so the test sleeps and idles the main looper in a loop until an intent appears. In
 * the message activity it checks the first notification card's text, switches to the interaction
 * tab, and waits for reply cards. It then long-presses the first reply, expecting one fewer row
 * and the deleted toast. An @After hook clears the cached account id.
 */
package com.qq.reader.module.qmessage;

import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.binding.MessageInteractionCardBinding;
import com.qq.reader.binding.MessageNotificationCardBinding;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.testing.TestServer;
import com.qq.reader.testing.Touch;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J32: the message centre from the profile tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class MessageActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        AccountCache.setUin("");
    }

    @Test
    public void messagesFromProfileShowAndDelete() throws Exception {
        // All login fields are set before the main activity is built.
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("40001");
        LoginConfig.setYwKey("key-40001");
        LoginConfig.setNickname("Reader");
        LoginConfig.setQqExpiresIn("7200");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        // One second of looper time runs the profile tab's pending work before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Touch.tap(main.findViewById(R.id.rl_four_layout));
        Intent next = null;
        // This allows up to 50 rounds of 50 ms of real sleep, about 2.5 s, for the off-thread
        // route to start an activity.
        for (int i = 0; i < 50 && next == null; i++) { // the route's interceptors run off the main thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());

        MessageActivity page = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        ListView list = page.findViewById(R.id.message_list);
        // The list fills after the server replies.
        waitFor(50, () -> list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        // Each row view's tag holds its binding, so the card's text views are reached through it.
        MessageNotificationCardBinding notification = (MessageNotificationCardBinding) first.getTag();
        // The spaces around "updated" make it match the whole word.
        assertTrue(notification.content.getText().toString().contains(" updated "));

        page.findViewById(R.id.message_tab_interaction).performClick();
        // Rows from the notification tab can still be present, so the wait lasts until the first
        // row is an interaction card.
        waitFor(50, () -> list.getAdapter().getCount() > 0
                && list.getAdapter().getView(0, null, list).getTag() instanceof MessageInteractionCardBinding);
        int replies = list.getAdapter().getCount();
        // getView builds a new view for row 0, and the long press goes to that view.
        View reply = list.getAdapter().getView(0, null, list);
        MessageInteractionCardBinding binding = (MessageInteractionCardBinding) reply.getTag();
        assertTrue(binding.replyContent.getText().length() > 0);
        // Both the reply and the quoted text must be non-empty.
        assertTrue(binding.quoteContent.getText().length() > 0);

        reply.performLongClick();
        // The row count drops at once; the toast may come later, so it is polled.
        assertEquals(replies - 1, list.getAdapter().getCount());
        String deleted = page.getString(R.string.message_deleted);
        waitFor(50, () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
    }
}
