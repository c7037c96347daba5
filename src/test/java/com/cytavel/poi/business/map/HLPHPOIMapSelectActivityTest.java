package com.cytavel.poi.business.map;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg;
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity;
import com.cytavel.poi.business.search.model.HLPHPOISearchArg;
import com.cytavel.rentcar.R;
import com.cytavel.servicepoi.model.HLPHPOIAddress;
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendClient;
import backend.BackendServer;
import backend.VehicleActions;

/**
 * The map's address picker as its callers open it (start, for a result): the search box opens the
 * search page; the address picked there is shown to confirm and on the map (the router's POI map
 * service); confirmed, it goes back to the caller and its callback and into the user's history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class HLPHPOIMapSelectActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;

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
        token = BackendClient.signIn(app, backend, "13800000032");
    }

    @After
    public void tearDown() throws Exception {
        HLPHPOIServiceSingleInstance.INSTANCE.getCallbackMap().clear();
    }

    @Test
    public void anAddressSearchedIsConfirmedAndHandedBack() throws Exception {
        AtomicReference<HLPHPOIAddress> called = new AtomicReference<>();
        HLPHPOIServiceSingleInstance.INSTANCE.getCallbackMap().put("pick", address -> {
            called.set(address);
            return kotlin.Unit.INSTANCE;
        });
        HLPHPOIMapSelectArg arg = new HLPHPOIMapSelectArg(9, 2, 0);
        arg.setCallbackKey("pick");
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HLPHPOIMapSelectActivity.Launcher.start(caller, arg, 7);
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);

        HLPHPOIMapSelectActivity screen = Robolectric.buildActivity(HLPHPOIMapSelectActivity.class, opened.intent).setup().get();
        TextView search = screen.findViewById(R.id.etPoiSearch);
        await(() -> "请输入终点".contentEquals(search.getHint()));
        assertEquals(View.GONE, screen.findViewById(R.id.llBottomAddressInfo).getVisibility());
        // the router's POI map, once its own first spot is in (or failed)
        Fragment map = screen.getSupportFragmentManager().findFragmentById(R.id.mapView);
        TextView bubble = map.requireView().findViewById(R.id.tvBubble);
        await(() -> !screen.getString(R.string.map_load_oncar_addr).contentEquals(bubble.getText()));

        // the search box opens the search page for a drop-off address, without the map entry
        search.performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult searchPage = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(HLPHPOISearchMainActivity.class.getName(), searchPage.intent.getComponent().getClassName());
        assertEquals(100, searchPage.requestCode);
        HLPHPOISearchArg searchArg = (HLPHPOISearchArg) searchPage.intent.getSerializableExtra("search_arg");
        assertEquals(2, searchArg.getSearchAddressType());
        assertFalse(searchArg.getShowMapSelect());

        HLPHPOIAddress picked = new HLPHPOIAddress();
        picked.setShortAddr("人民广场");
        picked.setCityCode("021");
        picked.setCityName("上海");
        picked.setLatitude("31.2304");
        picked.setLongitude("121.4737");
        shadowOf(screen).receiveResult(searchPage.intent, Activity.RESULT_OK, new Intent().putExtra("HP_POI_RESULT", picked));
        TextView confirm = screen.findViewById(R.id.tvConfirm);
        await(confirm::isEnabled);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llBottomAddressInfo).getVisibility());
        assertEquals("人民广场", ((TextView) screen.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("上海", ((TextView) screen.findViewById(R.id.etCurCity)).getText().toString());
        assertEquals("确认下车点", confirm.getText().toString());
        await(() -> "人民广场".contentEquals(bubble.getText()));
        assertEquals("人民广场", bubble.getText().toString());
        // the picked address, not a recommended stop
        assertEquals(View.GONE, map.requireView().findViewById(R.id.tvBubbleDesc).getVisibility());

        confirm.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        HLPHPOIAddress result = (HLPHPOIAddress) shadowOf(screen).getResultIntent().getSerializableExtra("HP_POI_MAP_SELECT_RESULT");
        assertEquals("人民广场", result.getShortAddr());
        assertEquals("人民广场", called.get().getShortAddr());
        assertTrue(called.get().isFromMap());
        assertNull(HLPHPOIServiceSingleInstance.INSTANCE.getCallbackMap().get("pick"));

        String guid = backend.state().tokens.get(token).guid;
        List<JSONObject> history = VehicleActions.historyDestinations(backend.state(), guid);
        await(() -> !history.isEmpty());
        assertEquals(1, history.size());
        assertEquals("人民广场", history.get(0).getString("name"));
        assertEquals("9", history.get(0).getString("businessType"));
    }
    @Test
    public void closedWithoutConfirmingTheCallerHearsNoAddress() {
        AtomicReference<HLPHPOIAddress> called = new AtomicReference<>(new HLPHPOIAddress());
        HLPHPOIServiceSingleInstance.INSTANCE.getCallbackMap().put("pick", address -> {
            called.set(address);
            return kotlin.Unit.INSTANCE;
        });
        HLPHPOIMapSelectArg arg = new HLPHPOIMapSelectArg(9, 3, 0);
        arg.setCallbackKey("pick");
        Intent intent = new Intent(app, HLPHPOIMapSelectActivity.class).putExtra("arg", arg);
        HLPHPOIMapSelectActivity screen = Robolectric.buildActivity(HLPHPOIMapSelectActivity.class, intent).setup().get();
        TextView search = screen.findViewById(R.id.etPoiSearch);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置家地址", search.getHint().toString());

        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(called.get());
        assertNull(HLPHPOIServiceSingleInstance.INSTANCE.getCallbackMap().get("pick"));
    }
}
