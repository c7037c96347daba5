package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.rentcar.R;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The security centre's web page (its manifest entry, opened by an explicit intent with the page's url
 * and the trip's extras): the url loads under the page's bar; its police button opens the emergency web
 * page for the trip, or offline the native one-key police page with the trip's extras; back closes it.
 * The page's bridge "safeCenter" answers the trip's user and product type and opens the emergency
 * contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class SCWebViewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SCWebViewActivity open() {
        Intent intent = new Intent(app, SCWebViewActivity.class)
                .putExtra("url", "https://m.example/safe/guide")
                .putExtra("userType", 2)
                .putExtra("productType", 44)
                .putExtra("orderGuid", "order-7")
                .putExtra("name", "trip")
                .putExtra("orderStatus", 3);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(SCWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsItsUrlAndThePoliceButtonOpensTheTripsEmergencyPage() {
        SCWebViewActivity page = open();
        WebFragment web = (WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view);
        assertEquals("https://m.example/safe/guide", shadowOf(web.getWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.llShareOrder).getVisibility());

        page.findViewById(R.id.llCallPolice).performClick();
        Intent police = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), police.getComponent().getClassName());
        assertTrue(police.getStringExtra("url"), police.getStringExtra("url")
                .endsWith("#/callThePolice?bizType=10002&orderId=order-7&orderStatus=3"));

        page.findViewById(R.id.ivBack).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineThePoliceButtonOpensTheNativePolicePage() {
        SCWebViewActivity page = open();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        page.findViewById(R.id.llCallPolice).performClick();
        Intent police = shadowOf(page).getNextStartedActivity();
        assertEquals(SCOneKeyCallPoliceActivity.class.getName(), police.getComponent().getClassName());
        assertEquals(2, police.getIntExtra("userType", 0));
        assertEquals("order-7", police.getStringExtra("orderGuid"));
        assertEquals(3, police.getIntExtra("orderStatus", 0));
    }

    @Test
    public void thePagesBridgeAnswersTheTripsUserTypeAndOpensTheEmergencyContacts() throws Exception {
        SCWebViewActivity page = open();
        WebView web = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        HybridControl bridge = (HybridControl) shadowOf(web).getJavascriptInterface("AppFunctions");

        bridge.callNative("{\"service\":\"safeCenter\",\"action\":\"getSafeCenterData\",\"model\":{},\"callbackId\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastLoadedUrl();
        JSONObject data = new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1)).getJSONObject("data");
        assertEquals(2, data.getInt("userType"));
        assertEquals(44, data.getInt("productType"));

        bridge.callNative("{\"service\":\"safeCenter\",\"action\":\"openEmergencyContact\",\"model\":{},\"callbackId\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EmergencyContactActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
