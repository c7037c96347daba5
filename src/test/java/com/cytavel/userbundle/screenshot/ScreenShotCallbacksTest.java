package com.cytavel.userbundle.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.screenshot.callback.ScreenShotCallbacks;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendClient;
import backend.BackendServer;

/**
 * A screenshot taken by a signed-in user offers help; the offer opens the help and advice page,
 * which opens customer service or the suggestion page, and closes once a suggestion is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ScreenShotCallbacksTest {

    /** The device's image store: the images added so far (path, name). */
    public static class ImageStore extends ContentProvider {
        static final MatrixCursor images = new MatrixCursor(
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor copy = new MatrixCursor(images.getColumnNames());
            for (images.moveToLast(); !images.isBeforeFirst(); images.moveToPrevious()) {
                copy.addRow(new Object[]{images.getString(0), images.getString(1)});
            }
            return copy;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            images.addRow(new Object[]{values.getAsString(MediaStore.Images.Media.DATA),
                    values.getAsString(MediaStore.Images.Media.DISPLAY_NAME)});
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static BackendServer backend;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    public void aScreenshotOffersHelpThatOpensHelpAndAdvice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ImageStore.class, MediaStore.AUTHORITY);
        BackendClient.signIn(app, backend, "13800000398");
        app.registerActivityLifecycleCallbacks(new ScreenShotCallbacks());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.windowFocusChanged(true);
        Activity activity = controller.get();

        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/IMG_1.jpg");
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("a photo is no screenshot", popup == null || !popup.isShowing());

        String path = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DATA, path);
        shot.put(MediaStore.Images.Media.DISPLAY_NAME, "Screenshot_1.png");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.helpView).performClick();

        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpAndAdviseActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(path, help.getStringExtra("image_path"));
        assertTrue(!popup.isShowing());

        // the page from that intent: help opens customer service for the intent's business type,
        // advice the suggestion page; a sent suggestion closes it
        HelpAndAdviseActivity page = Robolectric.buildActivity(HelpAndAdviseActivity.class, help).setup().get();
        page.findViewById(R.id.helpLayout).performClick();
        String service = shadowOf(page).getNextStartedActivity().getStringExtra("url");
        assertTrue(service, service.contains("AppHelloBikeReactH5") && service.contains("type=0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.adviseLayout).performClick();
        String advice = shadowOf(page).getNextStartedActivity().getStringExtra("url");
        assertTrue(advice, advice.contains("AppMySuggestionH5"));
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent("action.commit.suggest.success"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
