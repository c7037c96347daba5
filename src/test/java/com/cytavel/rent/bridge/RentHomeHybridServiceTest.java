package com.cytavel.rent.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/**
 * The rental home page's bridge "business/home": with the microphone allowed, a recording starts,
 * streams the sound to the page and ends when the page asks.
 */
@RunWith(RobolectricTestRunner.class)
public class RentHomeHybridServiceTest {

    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        // the microphone: a little sound every 20 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                int read = Math.min(size, 320);
                Arrays.fill(data, offset, offset + read, (byte) 1);
                return read;
            }
        });
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/rent/bridge/RentHomeHybridService",
                "{\"name\":\"business\\/home\"}", RentHomeHybridService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(from.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/rent-home.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** The page's call and the bridge's answer to it (code and msg). */
    private JSONObject call(String action, String callbackId) throws Exception {
        bridge.callNative("{\"service\":\"business/home\",\"action\":\"" + action + "\",\"model\":{},\"callbackId\":\"" + callbackId + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        JSONObject reply = new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1));
        assertEquals(answer, callbackId, reply.getString("callbackId"));
        return reply.getJSONObject("data");
    }

    @Test
    public void recordingStreamsToThePageUntilItAsksToStop() throws Exception {
        assertEquals(8888, call("requestStartRecording", "1").getInt("code"));

        for (int wait = 0; wait < 100 && !String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:recordingData("); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String chunk = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(chunk, String.valueOf(chunk).startsWith("javascript:recordingData(") && chunk.contains("\"base64Str\":\"AQEB"));

        assertEquals(200, call("requestStopRecording", "2").getInt("code"));
    }
}
