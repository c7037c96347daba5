package com.cytavel.atlas.business.scheme.versioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.userbundle.environment.UserComponent;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The screen a deep link opens when it needs a newer app: it shows the update prompt through the
 * dialog queue; "Cancel" closes the prompt and the screen, "Update" asks the server for the newest
 * release and downloads it, or says that it needs a newer Android.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SchemeVersionControlActivityTest {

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
        // what the user module's start does (UserModule: the user requests' environment)
        UserComponent.getInstance().setEnvTag("pro");
    }

    @After
    public void tearDown() throws Exception {
        // per-process singletons: leave none pointed at this test's stand-ins
    }

    /** Opens the screen as HostSchemeActivity does; the prompt's button with [text]. */
    private View promptButton(SchemeVersionControlActivity screen, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("the update prompt is shown", prompt != null && prompt.isShowing());
        ArrayList<View> found = new ArrayList<>();
        prompt.getWindow().getDecorView().findViewsWithText(found, "Update required", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
        found.clear();
        prompt.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void cancelClosesThePromptAndTheScreen() {
        SchemeVersionControlActivity screen =
                Robolectric.buildActivity(SchemeVersionControlActivity.class).setup().get();
        promptButton(screen, "Cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updateDownloadsTheNewestRelease() throws Exception {
        String apk = backend.url() + "/app-99.apk";
        MeActions.setRelease(backend.state(), new MeActions.Release("99.0.0", "fixes", apk, false, 21));
        SchemeVersionControlActivity screen =
                Robolectric.buildActivity(SchemeVersionControlActivity.class).setup().get();
        promptButton(screen, "Update").performClick();
        for (int wait = 0; wait < 300 && !screen.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(screen.isFinishing());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        try (Cursor download = downloads.query(new DownloadManager.Query())) {
            assertTrue(download.moveToFirst());
            assertEquals(apk, download.getString(download.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
        }
    }

    @Test
    public void updateWithAReleaseForANewerAndroidSaysSoAndDownloadsNothing() throws Exception {
        MeActions.setRelease(backend.state(), new MeActions.Release("99.1.0", "fixes", backend.url() + "/app-99.apk", false, 99));
        SchemeVersionControlActivity screen =
                Robolectric.buildActivity(SchemeVersionControlActivity.class).setup().get();
        promptButton(screen, "Update").performClick();
        for (int wait = 0; wait < 300 && !screen.isFinishing(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(screen.isFinishing());
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("The new version needs a newer Android version", toast.getView() instanceof TextView
                ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
