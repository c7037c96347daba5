package com.rentatix.sinan.sparrow;

import static backend.BackendClient.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler;
import com.cytavel.sparrow_gateway.props.SparrowCallback;
import com.rentatix.sinan.engine.SinanManager;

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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The pages' "compass" Sparrow service (the survey engine), registered as the generated
 * HLPlatformServiceInit does: an event's survey is loaded from the server as its template, which
 * the page hands back to show it; an event with no survey for the user answers empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class CompassSparrowServiceTest {

    private static final String SURVEY = "{\"templateKey\":\"point_survey_template\",\"surveyGuid\":\"sv-9\","
            + "\"title\":\"这次行程还满意吗\",\"content\":\"请打分\",\"score\":5}";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;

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
        BackendClient.signIn(app, backend, "13800000061");
    }

    @After
    public void tearDown() throws Exception {
        Field sinan = SinanManager.class.getDeclaredField("manager");
        sinan.setAccessible(true);
        sinan.set(null, null);
    }

    private Object call(AppCompatActivity page, String method, Map<String, Object> params) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        FlutterMethodChannelHandler.performAction(app, page, "compass." + method, params,
                new SparrowCallback((status, data) -> answer.set(data)));
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void anEventsSurveyIsLoadedAndShownAndNoSurveyAnswersEmpty() throws Exception {
        PayActions.putSurvey(backend.state(), "trip_end", "7", SURVEY);
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("business", "platform");
        params.put("eventKey", "trip_end");

        Object template = call(page, "load", params);
        assertEquals(SURVEY, template);

        params.put("compassData", template);
        assertEquals(true, call(page, "show", params));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("这次行程还满意吗", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

        params.put("eventKey", "no_survey_here");
        assertEquals("", call(page, "load", params));
    }
}
