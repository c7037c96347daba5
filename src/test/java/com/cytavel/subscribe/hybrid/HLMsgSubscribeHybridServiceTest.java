package com.cytavel.subscribe.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.subscribe.bifrost.HLMsgSubscribeBiFrostServiceTest;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web pages' bridge "message/subscribe" (HLPlatformServiceInit): a page's subscription adds its
 * calendar item, which the page then finds; a call without its item is refused with code 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class HLMsgSubscribeHybridServiceTest {

    private WebView webView;
    private HybridControl bridge;

    private void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/subscribe.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    /** The page's call and the answer it gets (its callBack's argument). */
    private JSONObject call(String action, String model, String callbackId) throws Exception {
        bridge.callNative("{\"service\":\"message/subscribe\",\"action\":\"" + action + "\",\"model\":" + model
                + ",\"callbackId\":\"" + callbackId + "\"}");
        for (int wait = 0; wait < 200 && !shadowOf(webView).getLastLoadedUrl().contains("\"callbackId\":\"" + callbackId + "\""); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        String answer = shadowOf(webView).getLastLoadedUrl();
        return new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1));
    }

    @Test
    public void aSubscriptionAddsTheCalendarItemThePageThenFinds() throws Exception {
        HLMsgSubscribeBiFrostServiceTest.Calendar calendar = Robolectric.buildContentProvider(
                HLMsgSubscribeBiFrostServiceTest.Calendar.class).create("com.android.calendar").get();
        openPage();
        String item = "{\"title\":\"Ride card expires\",\"description\":\"Renew it\",\"startTime\":1800000000,"
                + "\"endTime\":1800000600,\"alarm\":10,\"freq\":\"WEEKLY\",\"interval\":\"1\"}";

        JSONObject added = call("msg_setCalendarSchedule", item, "1");
        assertEquals(added.toString(), 0, added.getInt("code"));
        assertTrue(added.getJSONObject("data").getBoolean("isSuccess"));
        Cursor events = calendar.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
        assertTrue(events.moveToFirst());
        assertEquals("Ride card expires", events.getString(events.getColumnIndex("title")));
        assertEquals("FREQ=WEEKLY;INTERVAL=1", events.getString(events.getColumnIndex("rrule")));

        JSONObject found = call("msg_isCalendarScheduleExist", item, "2");
        assertTrue(found.toString(), found.getJSONObject("data").optBoolean("isExist"));
    }

    @Test
    public void cancellingInARangeKeepsAnotherTimeOfTheSameTitle() throws Exception {
        HLMsgSubscribeBiFrostServiceTest.Calendar calendar = Robolectric.buildContentProvider(
                HLMsgSubscribeBiFrostServiceTest.Calendar.class).create("com.android.calendar").get();
        openPage();
        String early = "{\"title\":\"Ride card expires\",\"description\":\"Renew it\",\"startTime\":1700000000,\"endTime\":1700000600,\"alarm\":10}";
        String late = "{\"title\":\"Ride card expires\",\"description\":\"Renew it\",\"startTime\":1800000000,\"endTime\":1800000600,\"alarm\":10}";
        call("msg_setCalendarSchedule", early, "4");
        call("msg_setCalendarSchedule", late, "5");

        JSONObject cancelled = call("msg_deleteCalendarSchedule", late, "6");
        assertTrue(cancelled.toString(), cancelled.getJSONObject("data").getBoolean("isSuccess"));
        Cursor events = calendar.query(Uri.parse("content://com.android.calendar/events"), null, null, null, null);
        assertTrue(events.moveToFirst());
        assertEquals(1, events.getCount());
        assertEquals(1700000000000L, events.getLong(events.getColumnIndex("dtstart")));
    }

    @Test
    public void aCallWithoutItsItemIsRefused() throws Exception {
        openPage();
        JSONObject refused = call("msg_setCalendarSchedule", "\"\"", "3");
        assertEquals(refused.toString(), 1000, refused.getJSONObject("data").getInt("code"));
    }
}
