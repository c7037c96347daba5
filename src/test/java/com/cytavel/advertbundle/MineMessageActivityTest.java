package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.advertbundle.business.messagelist.MineMessageActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The message centre as the app opens it (its route /user/message): it lists the user's messages
 * the backend keeps, opens a message's link when tapped, and says so when there is none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MineMessageActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000006");
    }

    /** Opens /user/message as the app routes it and waits for its first answer; the screen. */
    private Activity openMessages() throws InterruptedException {
        ServiceRouter.navigate(app, "/user/message");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MineMessageActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MineMessageActivity.class, intent).setup().get();
        View empty = activity.findViewById(R.id.message_empty_tv);
        ListView list = activity.findViewById(R.id.mine_message_lv);
        for (int wait = 0; wait < 300 && list.getAdapter() == null && empty.getVisibility() != View.VISIBLE; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return activity;
    }

    @Test
    public void listsTheUsersMessagesAndOpensATappedOne() throws Exception {
        List<JSONObject> messages = AdsActions.state(backend.state()).messages;
        messages.add(new JSONObject().put("messageGuid", "m1").put("title", "Your ride card")
                .put("content", "30 days of free rides").put("url", "https://m.app.example/card").put("canClick", true));
        messages.add(new JSONObject().put("messageGuid", "m2").put("title", "Welcome")
                .put("content", "Thanks for joining").put("canClick", false));

        Activity activity = openMessages();

        ListView list = activity.findViewById(R.id.mine_message_lv);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Your ride card", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.message_empty_tv).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.cytavel.bundlelibrary.web.WebActivity", web.getComponent().getClassName());
        assertEquals("https://m.app.example/card", web.getStringExtra("url"));
    }

    @Test
    public void withNoMessageTheEmptyTextShows() throws Exception {
        Activity activity = openMessages();

        TextView empty = activity.findViewById(R.id.message_empty_tv);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.mine_message_empty), empty.getText().toString());
    }
}
