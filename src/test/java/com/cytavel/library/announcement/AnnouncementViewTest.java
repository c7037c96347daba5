package com.cytavel.library.announcement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;

import org.json.JSONArray;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.UiActions;

/**
 * The announcement bar as a page shows it: the notice type's announcements come from the server
 * (user.notice.announcementNoticeList) and take turns; a tap opens the shown one's link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AnnouncementViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private AnnouncementView show(int noticeType) {
        return show(noticeType, false);
    }

    private AnnouncementView show(int noticeType, boolean cacheFirst) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AnnouncementView view = new AnnouncementView(page);
        page.setContentView(view);
        view.init(page, noticeType, cacheFirst);
        view.onPageIn();
        return view;
    }

    @Test
    public void theServersAnnouncementsTakeTurnsAndATapOpensTheShownOne() throws Exception {
        UiActions.putAnnouncements(backend.state(), 3, new JSONArray()
                .put(new JSONObject().put("id", 7).put("content", "Parking rules change on Monday")
                        .put("skipUrl", "https://m.app.example/notice/7").put("type", 3))
                .put(new JSONObject().put("id", 8).put("content", "New bikes in the city centre").put("type", 3)));
        AnnouncementView view = show(3);
        TextView content = view.findViewById(com.cytavel.rentcar.R.id.tv_content);

        await(() -> "Parking rules change on Monday".contentEquals(content.getText()));
        assertEquals("Parking rules change on Monday", content.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        assertEquals("https://m.app.example/notice/7", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("New bikes in the city centre", content.getText().toString());
        view.onPageOut();
    }

    @Test
    public void cacheFirstWithNothingCachedStillPlaysTheServersAnnouncements() throws Exception {
        UiActions.putAnnouncements(backend.state(), 401, new JSONArray()
                .put(new JSONObject().put("id", 9).put("content", "Helmets are now free to borrow").put("type", 401)));
        AnnouncementView view = show(401, true);
        TextView content = view.findViewById(com.cytavel.rentcar.R.id.tv_content);

        await(() -> "Helmets are now free to borrow".contentEquals(content.getText()));
        assertEquals("Helmets are now free to borrow", content.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
        view.onPageOut();
    }
}
