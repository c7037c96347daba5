package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.v2.bridge.CustomComponent;
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.router.ServiceRouter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The cards' ad component (the router's CustomComponent "c_AdsComponent"): a card's call "loadAds"
 * with an ad position loads the ad server's creative into the component's view and answers the card;
 * a call without the position, or of another method, is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AdContainerComponentTest {

    private static final String UNIT = "5d0c6f3f5a3e4c1b9e7a2b8c4d6e8f10";
    private static final String STYLE = "https://cube/card-ad.json";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

    /** A card's call to the component, as the card engine hands it on: its answers are kept. */
    private static final class CardCall implements WKProto {
        private final JSONObject params;
        final List<String> answers = new ArrayList<>();

        CardCall(JSONObject params) {
            this.params = params;
        }

        @Override
        public JSONObject getParams() {
            return params;
        }

        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public String getStringParam(String key) {
            return params.optString(key);
        }

        @Override
        public String getRawParam(String key) {
            return params.optString(key);
        }

        @Override
        public String optParam(String key) {
            return params.has(key) ? params.optString(key) : null;
        }

        @Override
        public String getArg(int index) {
            return null;
        }

        @Override
        public void error(int code, String msg, JSONObject data) {
            answers.add("error " + code + " " + msg);
        }

        @Override
        public void success(JSONObject data) {
            answers.add("success");
        }

        @Override
        public void callback(String methodName, JSONObject data) {
            answers.add("callback " + methodName);
        }

        @Override
        public void runOnMain(Runnable runnable) {
            runnable.run();
        }
    }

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        StyleModel doc = new StyleModel();
        doc.setStyleString("{\"type\":\"view\",\"children\":[{\"type\":\"text\",\"nodeId\":\"title\","
                + "\"text\":[{\"content\":\"${title}\"}]}]}");
        doc.setLayoutModel(doc.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(STYLE, doc);
    }

    @SuppressWarnings("unchecked")
    private CustomComponent<View> component() {
        return (CustomComponent<View>) ServiceRouter.getService(CustomComponent.class, "c_AdsComponent");
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void loadAdsShowsTheServersCreativeAndAnswersTheCard() throws Exception {
        AdsActions.state(backend.state()).positions.put(UNIT, new JSONObject("{\"impid\":\"" + UNIT + "\","
                + "\"ext\":{\"slotType\":1,\"width\":702,\"height\":160},\"creative\":[{\"id\":\"c1\","
                + "\"advertiser\":\"hello\",\"templateId\":\"temp_style\",\"templateGuid\":\"s1\","
                + "\"segment\":{\"styleUrl\":\"" + STYLE + "\",\"data\":{\"title\":\"Scan to ride, 1 yuan\"}}}]}"));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomComponent<View> component = component();
        View view = component.createView(activity);
        activity.setContentView(view);

        CardCall call = new CardCall(new JSONObject().put("method", "loadAds").put("adUnitId", UNIT));
        ((com.cytavel.magiccube.v2.bridge.JsCallComponent) component).onJSCallComponent(call);
        List<String> shown = new ArrayList<>();
        BackendClient.await(() -> {
            shown.clear();
            texts(view, shown);
            return shown.contains("Scan to ride, 1 yuan") && !call.answers.isEmpty();
        });
        assertTrue(shown.toString(), shown.contains("Scan to ride, 1 yuan"));
        assertEquals("[success]", call.answers.toString());
    }

    @Test
    public void aFailedAdFetchIsAnsweredAsAnError() throws Exception {
        // the ad server fails on this position: its creative list holds no creative object
        String unit = "5d0c6f3f5a3e4c1b9e7a2b8c4d6e8f11";
        AdsActions.state(backend.state()).positions.put(unit, new JSONObject("{\"impid\":\"" + unit + "\",\"creative\":[0]}"));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomComponent<View> component = component();
        activity.setContentView(component.createView(activity));
        CardCall call = new CardCall(new JSONObject().put("method", "loadAds").put("adUnitId", unit));
        ((com.cytavel.magiccube.v2.bridge.JsCallComponent) component).onJSCallComponent(call);
        BackendClient.await(() -> !call.answers.isEmpty());
        assertEquals("[error 2 网络错误]", call.answers.toString());
    }

    @Test
    public void aCallWithoutItsPositionOrOfAnotherMethodIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomComponent<View> component = component();
        component.createView(activity);
        com.cytavel.magiccube.v2.bridge.JsCallComponent calls = (com.cytavel.magiccube.v2.bridge.JsCallComponent) component;
        CardCall noUnit = new CardCall(new JSONObject().put("method", "loadAds"));
        calls.onJSCallComponent(noUnit);
        CardCall other = new CardCall(new JSONObject().put("method", "closeAds").put("adUnitId", UNIT));
        calls.onJSCallComponent(other);
        assertEquals("[error -1 adUnitId 为必填参数!]", noUnit.answers.toString());
        assertEquals("[error -1 closeAds 不支持!]", other.answers.toString());
    }
}
