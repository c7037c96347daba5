package com.cytavel.rent.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.rent.store.ParamStore;
import com.cytavel.rentcar.R;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The rental web pages' bridges (HLPlatformServiceInit) as a page in the app's web screen calls them:
 * "H5Bridge" keeps a page's value under its sync id and key; "business/train" hands a phone link to the
 * dialer and shows the navigation choice for a destination (no map app here: the web map; an installed
 * map app gets the destination's name); "AdSource" answers the ad source the app was opened with.
 */
@RunWith(RobolectricTestRunner.class)
public class RentWebBridgesTest {

    private WebActivity page;
    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.with(from).setType(IntentNavigator.TYPE_WEB).setUrl("https://m.app.example/rent.html").start();
        page = Robolectric.buildActivity(WebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        webView = ((WebFragment) page.getSupportFragmentManager().findFragmentById(R.id.http_root_view)).getWebView();
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    /** The sync store keeps the first Application's preferences: the next test's app starts without them. */
    @After
    public void tearDown() throws Exception {
        Field prefs = GlobalSyncDataStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(GlobalSyncDataStore.INSTANCE, null);
        ParamStore.tag = null;
    }

    /** The page's call; the data of its answer, or null when none came. */
    private JSONObject call(String service, String action, String model) throws Exception {
        String before = shadowOf(webView).getLastLoadedUrl();
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"model\":" + model + ",\"callbackId\":\"" + action + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        if (answer == null || answer.equals(before) || !answer.startsWith("javascript:callBack(")) {
            return null;
        }
        return new JSONObject(answer.substring("javascript:callBack(".length(), answer.length() - 1)).getJSONObject("data");
    }

    @Test
    public void aPagesValueIsKeptUnderItsSyncIdAndKey() throws Exception {
        assertTrue(call("H5Bridge", "saveSyncCache", "{\"syncId\":\"ride\",\"key\":\"city\",\"data\":\"021\"}").getBoolean("success"));
        assertEquals("021", call("H5Bridge", "getSyncCache", "{\"syncId\":\"ride\",\"key\":\"city\"}").getString("data"));

        JSONObject noKey = call("H5Bridge", "getSyncCache", "{\"syncId\":\"ride\",\"key\":\"\"}");
        assertFalse(noKey.getBoolean("success"));
        assertEquals("syncId or key is empty", noKey.getString("errorMessage"));
    }

    @Test
    public void aPhoneLinkGoesToTheDialerAndADestinationOffersTheWebMap() throws Exception {
        assertNull(call("business/train", "openUrl", "{\"jumpUrl\":\"tel:10086\"}"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        call("business/train", "ticketAwakeNavigationMap",
                "{\"destinationlat\":\"31.2304\",\"destinationlng\":\"121.4737\",\"destinationName\":\"人民广场\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NavigationMapDialog choice = (NavigationMapDialog) page.getSupportFragmentManager()
                .findFragmentByTag(NavigationMapDialog.class.getName());
        View web = choice.requireView().findViewById(R.id.tvKnown);
        assertEquals(View.GONE, choice.requireView().findViewById(R.id.hslMap).getVisibility());
        web.performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals("http://uri.amap.com/navigation?to=121.4737,31.2304&mode=car&src=SampleClient", map.getDataString());
    }

    @Test
    public void theMapAppGetsTheWholeDestinationName() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(page.getPackageManager()).installPackage(amap);

        call("business/train", "ticketAwakeNavigationMap",
                "{\"destinationlat\":\"31.2304\",\"destinationlng\":\"121.4737\",\"destinationName\":\"H&M\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NavigationMapDialog choice = (NavigationMapDialog) page.getSupportFragmentManager()
                .findFragmentByTag(NavigationMapDialog.class.getName());
        choice.requireView().findViewById(R.id.tvMapGaode).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        assertEquals("H&M", map.getData().getQueryParameter("dname"));
    }

    @Test
    public void thePageGetsTheAdSource() throws Exception {
        // as the rent pages' bridge keeps it from the link that opened the app
        ParamStore.tag = "push";
        assertEquals("push", call("AdSource", "getAdSource", "{}").getString("adSource"));
    }
}
