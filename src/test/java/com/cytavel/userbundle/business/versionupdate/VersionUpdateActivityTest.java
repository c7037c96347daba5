package com.cytavel.userbundle.business.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.versionupdate.entity.UpdateError;
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The settings screen's manual version check: a newer release the device can install opens the
 * update prompt (the release's notes; a forced one can't be closed), one that needs a newer Android is stopped by the caller, and with none newer the
 * caller hears "no new version".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class VersionUpdateActivityTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> minApis = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** The settings screen's check: the device's API level against the release's lowest one. */
    private void checkFromSettings() throws InterruptedException {
        int answers = minApis.size() + failures.size();
        VersionUpdateActivity.checkUpdate(app, true, new CompareMinVersionIntercept() {
            @Override
            public boolean intercept(int minApi) {
                minApis.add(minApi);
                return minApi > android.os.Build.VERSION.SDK_INT;
            }

            @Override
            public void onFailure(UpdateError error) {
                failures.add(error.getCode());
            }
        });
        for (int wait = 0; wait < 400 && minApis.size() + failures.size() == answers; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // the prompt, if any, follows the answer on the same thread
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerReleaseIsPromptedWhenTheDeviceCanInstallIt() throws Exception {
        MeActions.setRelease(backend.state(), new MeActions.Release("99.0.0", "fixes", backend.url() + "/app.apk", false, 21));
        checkFromSettings();
        assertEquals(List.of(21), minApis);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(HelloVersionUpdateActivity.class.getName(), prompt.getComponent().getClassName());
        // the prompt itself, from that intent: the release's notes, and a close that ends it
        HelloVersionUpdateActivity shown = Robolectric.buildActivity(HelloVersionUpdateActivity.class, prompt).setup().get();
        View dialog = updateDialog(shown);
        assertEquals("fixes", ((TextView) dialog.findViewById(R.id.versionMsgTv)).getText().toString());
        dialog.findViewById(R.id.versionCloseIv).performClick();
        assertTrue(shown.isFinishing());

        MeActions.setRelease(backend.state(), new MeActions.Release("99.1.0", "needs a newer Android", backend.url() + "/app.apk", false, 99));
        checkFromSettings();
        assertEquals(List.of(21, 99), minApis);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(), failures);
    }

    private static View updateDialog(HelloVersionUpdateActivity prompt) {
        shadowOf(Looper.getMainLooper()).idle();
        return prompt.getSupportFragmentManager().findFragmentByTag("update_dialog").getView();
    }

    @Test
    public void aForcedReleaseCannotBeClosedOrLeftWithBack() throws Exception {
        MeActions.setRelease(backend.state(), new MeActions.Release("99.0.0", "must update", backend.url() + "/app.apk", true, 21));
        checkFromSettings();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        HelloVersionUpdateActivity shown = Robolectric.buildActivity(HelloVersionUpdateActivity.class, prompt).setup().get();
        View dialog = updateDialog(shown);
        assertEquals("must update", ((TextView) dialog.findViewById(R.id.versionMsgTv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.versionCloseIv).getVisibility());
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
    }

    @Test
    public void noNewerReleaseTellsTheCallerThereIsNone() throws Exception {
        MeActions.setRelease(backend.state(), null);
        checkFromSettings();
        assertEquals(List.of(2003), failures);
        assertEquals(List.of(), minApis);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
