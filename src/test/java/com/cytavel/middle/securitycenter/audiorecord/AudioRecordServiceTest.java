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

import org.jetbrains.annotations.NotNull;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The trip recording as AudioRecordManager runs it: a start goes to the recording service, which
 * records the order's audio into a file in the foreground and tells the listeners; a stop ends it
 * and tells them again.
 */
@RunWith(RobolectricTestRunner.class)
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
        }

        @Override
        public void onRecordError(@NotNull String orderId, int errorCode, @NotNull String errorMsg) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onUploadFail(String orderId, int errorCode, @NotNull String errorMsg) {
        }
    };

    @After
    public void tearDown() {
        AudioRecordManager.INSTANCE.removeListener(listener);
    }

    @Test
    public void aStartedTripRecordsInTheForegroundUntilItIsStopped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordManager.INSTANCE.addListener(listener);

        AudioRecordManager.INSTANCE.startRecord(app, new AudioIntent("J-1", null, 2, 1, "trip"));
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<AudioRecordService> service =
                Robolectric.buildService(AudioRecordService.class, start).create().startCommand(0, 1);
        await(() -> heard.contains("start J-1"));
        assertTrue(AudioRecordManager.INSTANCE.isRecording());
        assertEquals(202122, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(new File(AudioRecordManager.INSTANCE.getRecordFilePath()).getName().endsWith("_1.m4a"));

        AudioRecordManager.INSTANCE.stopRecord(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        await(() -> heard.contains("stop J-1"));
        assertFalse(AudioRecordManager.INSTANCE.isRecording());
    }
}
