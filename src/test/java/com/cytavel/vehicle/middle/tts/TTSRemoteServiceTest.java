package com.cytavel.vehicle.middle.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;

import com.cytavel.vehicle.middle.tts.service.TTSRemoteService;
import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The remote speech service as the eco driver's process uses it: a prompt sent to its Messenger is
 * said by the phone's engine and acknowledged (res 1) once said; while paused it is not said and the
 * reply already carries res 0.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSRemoteServiceTest {

    private final ServiceController<TTSRemoteService> controller = Robolectric.buildService(TTSRemoteService.class).create();
    private final List<Bundle> replies = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // TtsManager keeps the engine and its state for the process
        for (String name : new String[]{"tts", "ready", "paused"}) {
            Field field = TtsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tts") ? null : Boolean.FALSE);
        }
    }

    private TtsMsg say(String text) throws Exception {
        Messenger service = new Messenger(controller.get().onBind(new Intent()));
        Message request = Message.obtain(null, 12);
        TtsMsg msg = new TtsMsg(text, null, false, false);
        request.getData().putSerializable("key_tts", msg);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                assertEquals(TTSRemoteService.MSG_TTS_RESULT, reply.what);
                replies.add(new Bundle(reply.getData()));
            }
        });
        service.send(request);
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    @Test
    public void aPromptIsSaidAndAcknowledged() throws Exception {
        TtsMsg msg = say("前方路口右转");
        assertEquals(0, replies.size());

        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("前方路口右转", engine.getLastSpokenText());
        assertEquals(Integer.valueOf(1), msg.getFinishRes().getRes());
        assertEquals(1, replies.size());
        AckVoiceInfo result = (AckVoiceInfo) replies.get(0).getSerializable(TTSRemoteService.KEY_TTS_RESULT);
        assertEquals(Integer.valueOf(1), result.getRes());
    }

    @Test
    public void whilePausedAPromptIsNotSaid() throws Exception {
        controller.withIntent(new Intent("com.cytavel.ecodriver.remote_tts_pause")).startCommand(0, 1);

        say("前方路口左转");

        AckVoiceInfo result = (AckVoiceInfo) replies.get(0).getSerializable(TTSRemoteService.KEY_TTS_RESULT);
        assertEquals(Integer.valueOf(0), result.getRes());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
