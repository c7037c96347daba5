package com.cytavel.userbundle.business.setting.messagesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The message settings as the settings page opens them: the in-app messages the server keeps for
 * the user, then the push messages by group; a push message switched off on the push page is sent
 * to the server when the user comes back; the push page's notice highlights whole words, and its
 * blue button keeps only the important messages on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MessageSettingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000033");
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static MessageNotificationSettingActivityV2 openNotifications() {
        AppCompatActivity settings = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageNotificationSettingActivityV2.start(settings);
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MessageNotificationSettingActivityV2.class, intent).setup().get();
    }

    /** Taps the new-message row: the push page's intent. */
    private static Intent openPushIntent(MessageNotificationSettingActivityV2 notifications) {
        notifications.findViewById(R.id.new_message_layout).performClick();
        Intent pushIntent = shadowOf(notifications).getNextStartedActivityForResult().intent;
        assertEquals(MessageSettingActivityV2.class.getName(), pushIntent.getComponent().getClassName());
        return pushIntent;
    }

    /** The push page's list once the groups are shown (the push header first), laid out. */
    private RecyclerView pushGroups(MessageSettingActivityV2 push) throws InterruptedException {
        RecyclerView groups = push.findViewById(R.id.message_setting_rv);
        await(() -> groups.getAdapter().getItemCount() == 4);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 4000);
        return groups;
    }

    @Test
    public void thePushNoticeHighlightsWholeWords() throws Exception {
        MessageNotificationSettingActivityV2 notifications = openNotifications();
        MessageSettingActivityV2 push = Robolectric.buildActivity(MessageSettingActivityV2.class,
                openPushIntent(notifications)).setup().get();
        pushGroups(push).getChildAt(0).findViewById(R.id.new_message_push_setting_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.message_notification_dialog_content);
        Spanned text = (Spanned) content.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        int start = text.getSpanStart(spans[0]);
        int end = text.getSpanEnd(spans[0]);
        String highlighted = text.subSequence(start, end).toString();
        assertTrue(highlighted, Character.isLetter(text.charAt(start)) && !Character.isLetter(text.charAt(start - 1)));
        assertTrue(highlighted, Character.isLetter(text.charAt(end - 1)) && !Character.isLetter(text.charAt(end)));
    }

    @Test
    public void thePushDialogsBlueButtonKeepsOnlyTheImportantMessages() throws Exception {
        MessageSettingActivityV2 push = Robolectric.buildActivity(MessageSettingActivityV2.class,
                openPushIntent(openNotifications())).setup().get();
        pushGroups(push).getChildAt(0).findViewById(R.id.new_message_push_setting_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TextView blue = ShadowDialog.getLatestDialog().findViewById(R.id.message_notification_dialog_btn1);
        assertEquals("Receive only important messages", blue.getText().toString());
        blue.performClick();
        push.onBackPressed();
        // the messages the page hands back closed: the activity group's, not the order's nor the account's
        JSONArray closed = new JSONArray(shadowOf(push).getResultIntent().getStringExtra("UserCapsuleMessageSettings"));
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < closed.length(); i++) {
            keys.add(closed.getJSONObject(i).getString("capsuleKey"));
        }
        assertEquals(new HashSet<>(Arrays.asList("coupon", "activity")), keys);
    }

    @Test
    public void aPushMessageSwitchedOffIsSentToTheServer() throws Exception {
        MessageNotificationSettingActivityV2 notifications = openNotifications();
        ViewGroup inApp = notifications.findViewById(R.id.message_notifications_layout);
        await(() -> inApp.getChildCount() == 2);
        assertEquals("骑行提醒", ((TextView) inApp.getChildAt(0).findViewById(R.id.item2_title_tv)).getText().toString());

        Intent pushIntent = openPushIntent(notifications);
        MessageSettingActivityV2 push = Robolectric.buildActivity(MessageSettingActivityV2.class, pushIntent).setup().get();
        RecyclerView groups = pushGroups(push);
        assertEquals("订单消息", ((TextView) groups.getChildAt(1).findViewById(R.id.message_setting_item_small_title)).getText().toString());
        groups.getChildAt(1).findViewById(R.id.item2_switch).performClick();
        push.onBackPressed();

        assertTrue(push.isFinishing());
        shadowOf(notifications).receiveResult(pushIntent, Activity.RESULT_OK, shadowOf(push).getResultIntent());
        await(() -> !MeActions.closedMessages(backend.state(), backend.state().tokens.get(token), "PUSH").isEmpty());
        assertEquals(Collections.singleton("order_status"),
                MeActions.closedMessages(backend.state(), backend.state().tokens.get(token), "PUSH"));
    }
}
