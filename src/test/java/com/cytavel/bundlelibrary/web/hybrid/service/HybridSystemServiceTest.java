package com.cytavel.bundlelibrary.web.hybrid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.dalbelio.hybrid.control.HybridControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The pages' "SystemUtil": with storage allowed, a picture a page sends is saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class HybridSystemServiceTest {
    private static final String PIXEL = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    @Test
    public void aPageSavesAPictureToTheGallery() {
        // as the generated HLPlatformServiceInit registers it
        HLPlatformServiceLoader.put(HybridService.class, "Lcom/carykey/hybrid/annotation/HybridService;@com/cytavel/bundlelibrary/web/hybrid/service/HybridSystemService",
                "{\"name\":\"SystemUtil\"}", HybridSystemService.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(from.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/poster.html").start();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity())
                .create().start().postCreate(null).get();
        WebView webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(com.cytavel.rentcar.R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"SystemUtil\",\"action\":\"savePicture\",\"model\":{\"base64Data\":\"" + PIXEL + "\"},\"callbackId\":\"3\"}");
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> broadcasts = shadowOf(page.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        File saved = new File(scan.getData().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), saved.getParentFile());
        assertTrue(saved.getName(), saved.getName().endsWith(".jpg") && saved.length() > 0);
    }
}
