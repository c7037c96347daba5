package com.rentatix.sinan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.rentatix.sinan.engine.Displayable;
import com.rentatix.sinan.engine.EngineError;
import com.rentatix.sinan.engine.EngineTaskListener;
import com.rentatix.sinan.engine.SinanManager;
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView;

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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;

/**
 * The survey engine as the app starts it (SinanManager with the gateway Retrofit and a template
 * base URL): an event with a survey shows its template's view, the answer goes to the server,
 * and an answered survey is not offered again; a template the engine does not know fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SinanSurveyTest {

    private static final String POINT_SURVEY = "{\"templateKey\":\"point_survey_template\",\"surveyGuid\":\"sv-1\","
            + "\"title\":\"这次骑行体验如何\",\"content\":\"请打分\",\"score\":5}";

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private AppCompatActivity activity;
    private final Object[] outcome = {null};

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
        token = BackendClient.signIn(app, backend, "13800000004");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Field sinan = SinanManager.class.getDeclaredField("manager");
        sinan.setAccessible(true);
        sinan.set(null, null);
    }

    private void checkAndShow(String eventKey) throws InterruptedException {
        outcome[0] = null;
        SinanManager.Companion.getManager().checkAndShow(activity, "platform", eventKey, new EngineTaskListener() {
            @Override
            public void onDisplay(Displayable displayable) {
                outcome[0] = displayable;
            }

            @Override
            public void onFailure(EngineError error) {
                outcome[0] = error.toString();
            }
        });
        for (int wait = 0; wait < 400 && outcome[0] == null; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void eventSurveyIsShownAnsweredAndNotOfferedAgain() throws Exception {
        PayActions.putSurvey(backend.state(), "pay_fail", "42", POINT_SURVEY);

        checkAndShow("pay_fail");
        assertTrue(String.valueOf(outcome[0]), outcome[0] instanceof SNPointSurveyView);
        SNPointSurveyView view = (SNPointSurveyView) outcome[0];
        view.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("这次骑行体验如何", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout points = view.findViewById(R.id.layout_point_container);
        assertEquals(9, points.getChildCount());
        View submit = view.findViewById(R.id.question_submit_btn);
        points.getChildAt(6).performClick();
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<JSONObject> answers = PayActions.surveyAnswers(backend.state(), backend.state().tokens.get(token));
        assertEquals(1, answers.size());
        assertEquals("sv-1", answers.get(0).getString("surveyGuid"));
        assertEquals(4, answers.get(0).getInt("score"));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        checkAndShow("pay_fail");
        assertEquals("code is -2 , msg is 防疲劳", outcome[0]);
    }

    @Test
    public void templateTheEngineDoesNotKnowFails() throws Exception {
        PayActions.putSurvey(backend.state(), "pay_fail", "43",
                "{\"templateKey\":\"lottery_template\",\"surveyGuid\":\"sv-2\"}");
        checkAndShow("pay_fail");
        assertEquals("code is -3 , msg is unknow modelType = lottery_template", outcome[0]);

        checkAndShow("no_survey_here");
        assertEquals("code is -2 , msg is 防疲劳", outcome[0]);
    }
}
