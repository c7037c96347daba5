package com.cytavel.middle.securitycenter.activity;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.business.view.SwitchButton;
import com.cytavel.middle.securitycenter.SecurityCenterLauncher;
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordManager;
import com.cytavel.middle.securitycenter.audiorecord.AudioRecordService;
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The trip's recording page as the security centre opens it (SecurityCenterLauncher
 * .openTripRecordDetails): it shows the server's recording scene; switching recording on without
 * the user's audio authorization opens the authorization page for scene 1005 and leaves the
 * switch off; a recording turned off there is uploaded and reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SCTripRecordDetailsActivityTest {

    private static BackendServer backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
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
        BackendClient.signIn(app, backend, "13800000044");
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

    /** The next start of the trip recording service (the app's other services are passed by). */
    private Intent recordingService() throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (AudioRecordService.class.getName().equals(started.getComponent().getClassName())) {
                    next[0] = started;
                    return true;
                }
            }
            return false;
        });
        assertNotNull("the recording service was not started", next[0]);
        return next[0];
    }

    /** The shown view (of the window's views) whose text is [text]. */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A trip recorded from the page (the user agrees to record, the microphone is allowed) and turned
     * off there: the dialog's "Turn off" turns it off, the recording is uploaded and reported to the
     * server, the file is removed, and the page shows the server's notice.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aRecordingTurnedOffOnThePageIsUploadedAndReported() throws Exception {
        String token = BackendClient.signIn(app, backend, "13800000045");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SecurityCenterLauncher.INSTANCE.openTripRecordDetails(caller, 1, "order-5", null, 50);
        SCTripRecordDetailsActivity page = Robolectric.buildActivity(SCTripRecordDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        SwitchButton recording = page.findViewById(R.id.record_detail_switch);
        TextView title = page.findViewById(R.id.record_detail_title);
        await(() -> "开启行程录音".contentEquals(title.getText()));

        // switched on: the user agrees on the authorization page, and the recording starts
        recording.setChecked(true);
        ShadowActivity.IntentForResult[] auth = new ShadowActivity.IntentForResult[1];
        await(() -> (auth[0] = startedForResult(page, SCRecordAuthActivity.class)) != null);
        SCRecordAuthActivity agreement = Robolectric.buildActivity(SCRecordAuthActivity.class, auth[0].intent).setup().get();
        TextView agree = agreement.findViewById(R.id.record_auth_confirm);
        await(() -> "同意本次录音".equals(agree.getText().toString()));
        agreement.findViewById(R.id.ivChooseCar).performClick();
        agree.performClick();
        await(agreement::isFinishing);
        shadowOf(page).receiveResult(auth[0].intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        Intent start = recordingService();
        ServiceController<AudioRecordService> service = Robolectric.buildService(AudioRecordService.class, start).create().startCommand(0, 1);
        await(AudioRecordManager.INSTANCE::isRecording);
        assertTrue(recording.isChecked());
        File file = new File(AudioRecordManager.INSTANCE.getRecordFilePath());
        // fifteen seconds of the microphone (no recorder writes here)
        try (FileOutputStream audio = new FileOutputStream(file)) {
            audio.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));

        // switched off: the dialog's "Turn off" turns recording off
        recording.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(dialog.getWindow().getDecorView(), "Keep on"));
        viewWithText(dialog.getWindow().getDecorView(), "Turn off").performClick();
        service.withIntent(recordingService()).startCommand(0, 2);

        String guid = backend.state().tokens.get(token).guid;
        await(() -> backend.state().extra.get("middle.soundRecords:" + guid) != null && !file.exists());
        List<JSONObject> reported = (List<JSONObject>) backend.state().extra.get("middle.soundRecords:" + guid);
        assertNotNull("nothing reported", reported);
        assertEquals("order-5", reported.get(0).getString("orderGuid"));
        assertFalse("the uploaded file is removed", file.exists());
        assertFalse(AudioRecordManager.INSTANCE.isRecording());
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本次行程已加密保存1段录音，仅在纠纷时使用"));
    }
}
