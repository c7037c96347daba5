package com.cytavel.vehicle.middle.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.cytavel.vehicle.middle.tts.service.TTSService;
import com.cytavel.vehicle.middle.tts.service.TtsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

/**
 * The speech service as TtsService.play starts it: the prompt is said by the phone's engine; after
 * a pause a prompt is not said, after a resume it is.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // TtsManager keeps the engine and its state for the process
        for (String name : new String[]{"tts", "ready", "paused"}) {
            Field field = TtsManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tts") ? null : Boolean.FALSE);
        }
    }

    private void play(String text) {
        TtsService.INSTANCE.play(app, new TtsMsg(text, null, false, false), 2);
        start(shadowOf(app).getNextStartedService());
    }

    private void start(Intent intent) {
        Robolectric.buildService(TTSService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPlayedPromptIsSaidUnlessPaused() {
        play("前方路口右转");
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("前方路口右转", engine.getLastSpokenText());

        start(new Intent(app, TTSService.class).setAction("com.cytavel.ecodriver.tts_pause"));
        play("前方路口左转");
        assertEquals("前方路口右转", engine.getLastSpokenText());

        start(new Intent(app, TTSService.class).setAction("com.cytavel.ecodriver.tts_resume"));
        play("到达目的地");
        assertEquals("到达目的地", engine.getLastSpokenText());
    }

    @Test
    public void aPromptWaitingForTheEngineIsNotSaidAfterAPause() {
        play("前方路口右转");
        start(new Intent(app, TTSService.class).setAction("com.cytavel.ecodriver.tts_pause"));
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(engine.getLastSpokenText());
    }
}
