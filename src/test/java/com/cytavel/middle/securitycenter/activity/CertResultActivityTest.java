package com.cytavel.middle.securitycenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.entity.CertFinishEvent;
import com.cytavel.rentcar.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle verification's result page as the verification pages open it (success, title, code
 * and message as extras): a failure shows the server's title and message with a retry; "got it"
 * ends the verification with the failure's code, "verify again" asks for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class CertResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Finished finished = new Finished();

    public static class Finished {
        final List<CertFinishEvent> events = new ArrayList<>();

        @Subscribe
        public void onFinish(CertFinishEvent event) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(finished)) {
            EventBus.getDefault().unregister(finished);
        }
    }

    private CertResultActivity open(boolean success, String code) {
        Intent intent = new Intent(app, CertResultActivity.class)
                .putExtra("success", success)
                .putExtra("title", "车牌号不一致")
                .putExtra("code", code)
                .putExtra("message", "请拍摄本人车辆");
        return Robolectric.buildActivity(CertResultActivity.class, intent).setup().get();
    }

    @Test
    public void aFailureShowsTheReasonAndEndsWithItsCodeOrAsksAgain() {
        EventBus.getDefault().register(finished);
        CertResultActivity page = open(false, "301");
        assertEquals("车牌号不一致", ((TextView) page.findViewById(R.id.cert_result_title)).getText().toString());
        assertEquals("请拍摄本人车辆", ((TextView) page.findViewById(R.id.cert_result_subtitle)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cert_result_reverification_txt).getVisibility());

        page.findViewById(R.id.cert_result_know_txt).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1, finished.events.size());
        assertFalse(finished.events.get(0).getAgain());
        assertEquals("301", finished.events.get(0).getFinishCode());

        CertResultActivity retry = open(false, "998");
        assertEquals(View.INVISIBLE, retry.findViewById(R.id.cert_result_subtitle).getVisibility());
        retry.findViewById(R.id.cert_result_reverification_txt).performClick();
        assertTrue(retry.isFinishing());
        assertTrue(finished.events.get(1).getAgain());
    }
}
