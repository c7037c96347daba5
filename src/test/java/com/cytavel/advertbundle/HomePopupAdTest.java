package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.advertbundle.ads.homepage.InsertAdDialogInterceptor;
import com.cytavel.magiccube.v2.StyleRepository;
import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback;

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
import org.robolectric.shadows.ShadowDialog;

import backend.AdsActions;
import backend.BackendClient;
import backend.BackendServer;

/**
 * The home popup ad: the popup interceptor fetches the popup position from the ad server, renders
 * its layout document and shows it as a dialog; with no creative served the popup chain goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HomePopupAdTest {

    private static final String POPUP = "YOUR_POPUP_AD_UNIT_ID";
    private static final String STYLE = "https://cube/popup.json";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity activity;
    private final StringBuilder events = new StringBuilder();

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
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void intercept() throws InterruptedException {
        new InsertAdDialogInterceptor().intercept(activity, null, new InterceptCallback() {
            @Override
            public void onComplete() {
                events.append("complete;");
            }

            @Override
            public void onAborted(String reason) {
                events.append("aborted;");
            }

            @Override
            public void onDisappearAndToNextPage() {
            }

            @Override
            public void onShown() {
                events.append("shown;");
            }

            @Override
            public boolean isInterrupted() {
                return true;
            }
        });
        for (int wait = 0; wait < 200 && events.length() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private void servePopup() throws Exception {
        AdsActions.state(backend.state()).positions.put(POPUP, new JSONObject("{\"impid\":\"" + POPUP + "\","
                + "\"ext\":{\"slotType\":1,\"width\":600,\"height\":800},\"creative\":[{\"id\":\"c1\","
                + "\"advertiser\":\"hello\",\"templateId\":\"temp_activity\",\"templateGuid\":\"s1\","
                + "\"segment\":{\"styleUrl\":\"" + STYLE + "\",\"data\":{\"title\":\"Ride free this week\"}}}]}"));
    }

    /** The home finishes while its popup loads: nothing shows, and the chain goes on rather than waiting for a dismissal. */
    @Test
    public void aPopupLoadedForAFinishingHomeLetsTheChainGoOn() throws Exception {
        servePopup();
        activity.finish();

        intercept();
        AdsActions.state(backend.state()).positions.remove(POPUP);

        assertEquals("aborted;", events.toString());
    }

    /** One test: every case talks to the class's stand-in through the app's own ad service. */
    @Test
    public void popupFetchedRenderedAndShownOnTheHomeAndANoFillLetsTheChainGoOn() throws Exception {
        intercept();
        assertEquals("no creative served: the popup chain goes on", "aborted;", events.toString());
        events.setLength(0);

        servePopup();

        intercept();

        assertEquals("shown;", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View title = dialog.getWindow().getDecorView().findViewWithTag("title");
        assertEquals("Ride free this week", ((TextView) title).getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown;complete;", events.toString());
    }
}
