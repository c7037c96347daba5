package com.cytavel.middle.securitycenter.audiorecord;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.cytavel.middle.securitycenter.entity.AudioIntent;

import com.cytavel.networking.ShadowNativeKeys;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendClient;
import backend.BackendServer;

/**
 * The trip recording as AudioRecordManager runs it: a start goes to the recording service, which
 * records the order's audio into a file in the foreground and tells the listeners; a stop ends it
 * and tells them again, uploads the file with the server's OSS credentials and reports it, and the
 * listeners hear the server's saved notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AudioRecordServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final RecordListener listener = new RecordListener() {
        @Override
        public void onRecordStart(@NotNull String orderId) {
            heard.add("start " + orderId);
        }

        @Override
        public void onRecordStop(@NotNull String orderId) {
            heard.add("stop " + orderId);
        }

        @Override
        public void onUploadComplete(@NotNull String orderId, String title, String content) {
            heard.add("saved " + orderId + ": " + content);
        }

        @Override
        public void onRecordError(@NotNull String orderId, int errorCode, @NotNull String errorMsg) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onUploadFail(String orderId, int errorCode, @NotNull String errorMsg) {
        }
    };

    private static BackendServer backend;

    @After
    public void tearDown() throws Exception {
        AudioRecordManager.INSTANCE.removeListener(listener);
    }

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStartedTripRecordsInTheForegroundUntilItIsStoppedThenUploadsIt() throws Exception {
        String guid = backend.state().tokens.get(BackendClient.signIn(app, backend, "13800000044")).guid;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordManager.INSTANCE.addListener(listener);

        AudioRecordManager.INSTANCE.startRecord(app, new AudioIntent("J-1", null, 2, 1, "trip"));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<AudioRecordService> service =
                Robolectric.buildService(AudioRecordService.class, start).create().startCommand(0, 1);
        await(() -> heard.contains("start J-1"));
        assertTrue(AudioRecordManager.INSTANCE.isRecording());
        assertEquals(202122, shadowOf(service.get()).getLastForegroundNotificationId());
        File recording = new File(AudioRecordManager.INSTANCE.getRecordFilePath());
        assertTrue(recording.getName().endsWith("_1.m4a"));
        // fifteen seconds of the microphone (no recorder writes here)
        try (FileOutputStream audio = new FileOutputStream(recording)) {
            audio.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15));

        AudioRecordManager.INSTANCE.stopRecord(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        await(() -> heard.contains("stop J-1"));
        assertFalse(AudioRecordManager.INSTANCE.isRecording());

        await(() -> heard.stream().anyMatch(event -> event.startsWith("saved J-1")));
        assertTrue(heard + " " + backend.state().extra.keySet(), heard.contains("saved J-1: 本次行程已加密保存1段录音，仅在纠纷时使用"));
        JSONObject reported = ((List<JSONObject>) backend.state().extra.get("middle.soundRecords:" + guid)).get(0);
        assertEquals("J-1", reported.getString("orderGuid"));
        assertTrue(backend.state().extra.get("middle.ossObject:" + reported.getString("ossPath")) instanceof byte[]);
        assertFalse("the uploaded file is removed", recording.exists());
    }
}
