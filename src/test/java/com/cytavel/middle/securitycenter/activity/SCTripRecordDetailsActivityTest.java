package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.middle.securitycenter.SecurityCenterLauncher;
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The trip's recording page as the security centre opens it (SecurityCenterLauncher
 * .openTripRecordDetails): it shows the server's recording scene; switching recording on without
 * the user's audio authorization opens the authorization page for scene 1005 and leaves the
 * switch off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SCTripRecordDetailsActivityTest {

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
        BackendClient.signIn(app, backend, "13800000044");
    }

    /** The next activity started for a result of the given class (the list holds every start in the test). */
    private static ShadowActivity.IntentForResult startedForResult(android.app.Activity from, Class<?> target) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (target.getName().equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void switchingOnWithoutAuthorizationOpensTheAuthorizationPage() throws Exception {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SecurityCenterLauncher.INSTANCE.openTripRecordDetails(caller, 1, "order-2", null, 50);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(SCTripRecordDetailsActivity.class.getName(), opened.getComponent().getClassName());
        SCTripRecordDetailsActivity page = Robolectric.buildActivity(SCTripRecordDetailsActivity.class, opened).setup().get();

        TextView title = page.findViewById(R.id.record_detail_title);
        await(() -> "开启行程录音".contentEquals(title.getText()));
        assertEquals("开启行程录音", title.getText().toString());
        SwitchButton recording = page.findViewById(R.id.record_detail_switch);
        assertFalse(recording.isChecked());

        recording.setChecked(true);
        ShadowActivity.IntentForResult[] auth = new ShadowActivity.IntentForResult[1];
        await(() -> (auth[0] = startedForResult(page, SCRecordAuthActivity.class)) != null);
        assertNotNull(auth[0]);
        assertEquals(1, auth[0].requestCode);
        assertEquals("1005", auth[0].intent.getStringExtra("sceneNo"));
        assertEquals("order-2", auth[0].intent.getStringExtra("orderGuid"));
        assertNotNull(auth[0].intent.<RecordAuthResult>getParcelableExtra("recordSceneInfo"));
        await(() -> !recording.isChecked());
        assertFalse(recording.isChecked());
    }
}
