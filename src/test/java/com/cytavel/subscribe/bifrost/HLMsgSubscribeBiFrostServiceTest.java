package com.cytavel.subscribe.bifrost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate;
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin;
import com.cytavel.bifrost.manager.BifrostBridgeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The mini-program plugin "message/subscribe" as the container finds it (BifrostBridgeManager):
 * a subscription puts the item in the phone's calendar (repeating, with its reminder), cancelling
 * it takes it out; a call without its item, or of a method it does not know, is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HLMsgSubscribeBiFrostServiceTest {

    /** The phone's calendar: its calendars, events and reminders tables; the instances in a range (each event's first). */
    public static class Calendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name, account_name, account_type, calendar_displayName,"
                    + " visible, calendar_color, calendar_access_level, sync_events, calendar_timezone, ownerAccount, canOrganizerRespond)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title, description, calendar_id, dtstart, dtend, hasAlarm, rrule, eventTimezone)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("instances")) {
                return db.rawQuery("SELECT _id AS event_id, dtstart AS begin, dtend AS end, title FROM events"
                        + " WHERE dtstart < CAST(? AS INTEGER) AND dtend > CAST(? AS INTEGER)", new String[]{path.get(3), path.get(2)});
            }
            return db.query(path.get(0), projection, selection, args, null, null, sort);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            long id = db.insert(uri.getPathSegments().get(0), null, values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
        }
        @Override public int delete(Uri uri, String selection, String[] args) {
            List<String> path = uri.getPathSegments();
            return path.size() > 1 ? db.delete(path.get(0), "_id=?", new String[]{path.get(1)}) : db.delete(path.get(0), selection, args);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The mini-program's page (an AppCompat screen, as the container's are). */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<JSONObject> answers = new ArrayList<>();
    private Calendar calendar;

    @Before
    public void setUp() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        calendar = Robolectric.buildContentProvider(Calendar.class).create("com.android.calendar").get();
    }

    /** A page's call, as the container hands it to the plugin the app marks with "message/subscribe"; its answer. */
    private JSONObject call(String method, JSONObject param) throws Exception {
        Class<BaseBiFrostPlugin> module = BifrostBridgeManager.Companion.getInstance().getBifrostBridgeServiceMap().get("message/subscribe");
        JSONObject params = new JSONObject();
        params.put("method", method);
        params.put("param", param);
        App app = () -> { };
        Page page = () -> app;
        int before = answers.size();
        module.newInstance().doAction(activity, "app1", params, result -> {
            answers.add(result);
            return Unit.INSTANCE;
        }, new BifrostTinyAppDelegate(page, app));
        for (int wait = 0; wait < 400 && answers.size() == before; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(before + 1, answers.size());
        return answers.get(before);
    }

    private Cursor table(String name) {
        return calendar.query(Uri.parse("content://com.android.calendar/" + name), null, null, null, null);
    }

    @Test
    public void subscribingAddsTheCalendarItemAndCancellingRemovesIt() throws Exception {
        JSONObject item = new JSONObject();
        item.put("title", "Ride card expires");
        item.put("description", "Renew it in the app");
        item.put("startTime", 1800000000L);
        item.put("endTime", 1800000600L);
        item.put("alarm", 10);
        item.put("freq", "DAILY");
        item.put("interval", "2");

        assertTrue(call("msg_setCalendarSchedule", item).getBooleanValue("isSuccess"));

        Cursor events = table("events");
        assertTrue(events.moveToFirst());
        assertEquals("Ride card expires", events.getString(events.getColumnIndex("title")));
        assertEquals("FREQ=DAILY;INTERVAL=2", events.getString(events.getColumnIndex("rrule")));
        assertEquals(1800000000000L, events.getLong(events.getColumnIndex("dtstart")));
        Cursor reminders = table("reminders");
        assertTrue(reminders.moveToFirst());
        assertEquals(10, reminders.getInt(reminders.getColumnIndex("minutes")));

        JSONObject cancel = new JSONObject();
        cancel.put("title", "Ride card expires");
        assertTrue(call("msg_deleteCalendarSchedule", cancel).getBooleanValue("isSuccess"));
        assertEquals(0, table("events").getCount());
    }

    @Test
    public void aCallWithoutItsItemOrOfAnUnknownMethodIsRefused() throws Exception {
        JSONObject missing = call("msg_setCalendarSchedule", null);
        assertEquals(-1, missing.getIntValue("errorCode"));
        assertEquals("参数为空", missing.getString("message"));
        assertEquals("暂不支持该功能", call("msg_openCalendar", new JSONObject()).getString("message"));
    }
}
