package com.cytavel.bifrost.jsbridge.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The page bridge "contacts": the picker opens for a page; the picked contact, or a cancelled pick, is the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class HybridContactsServiceTest {

    /** The phone's contacts: one person with one number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER} : projection);
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getColumnName(i).equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? "Li Lei" : "13800000007";
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private WebActivity page;
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bifrost/jsbridge/hybrid/HybridContactsService",
                "{\"name\":\"contacts\"}", HybridContactsService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/contacts.html").start();
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    private String call(String action, String callbackId) {
        bridge.callNative("{\"service\":\"contacts\",\"action\":\"" + action + "\",\"model\":{},\"callbackId\":\"" + callbackId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private ShadowActivity.IntentForResult picker() {
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        return pick;
    }

    @Test
    public void answersThePickedContact() {
        assertEquals("javascript:callBack({\"code\":0,\"data\":{\"status\":\"2\"},\"msg\":\"\",\"callbackId\":\"1\"})",
                call("getContactsPermissionStatus", "1"));

        call("selectContact", "2");
        shadowOf(page).receiveResult(picker().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "5")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("javascript:callBack({\"code\":0,\"data\":{\"status\":\"2\",\"contactInfo\":{\"fullName\":\"Li Lei\",\"phoneNumber\":\"13800000007\"}},\"msg\":\"\",\"callbackId\":\"2\"})",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void answersACancelledPickAsAFailure() {
        call("selectContact", "3");
        shadowOf(page).receiveResult(picker().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:callBack({\"code\":1,") && answer.endsWith("\"callbackId\":\"3\"})"));
    }
}
