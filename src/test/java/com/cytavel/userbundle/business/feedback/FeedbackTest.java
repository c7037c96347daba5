package com.cytavel.userbundle.business.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * Feedback as its pages open: the business chosen from the server's list, then its labels, the text
 * and the sending; an empty text is refused on the page and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class FeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private AppCompatActivity caller;

    @BeforeClass
    public static void serve() throws Exception {
        backend = BackendClient.serve();
        MeActions.addAdviceBusiness(backend.state(), 1, "Bike", "Broken seat", "Brakes");
        MeActions.addAdviceBusiness(backend.state(), 2, "Moped", "Battery");
    }

    @AfterClass
    public static void stop() throws Exception {
        BackendClient.stop(backend);
    }

    @Before
    public void setUp() throws Exception {
        BackendClient.signIn(app, backend, "13800000032");
        caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private FeedbackNewActivity openFeedback(int bizType, String bizName) throws InterruptedException {
        FeedbackNewActivity.Companion.start(caller, bizType, bizName, null, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        FeedbackNewActivity page = Robolectric.buildActivity(FeedbackNewActivity.class, intent).setup().get();
        ViewGroup labels = page.findViewById(R.id.flexBox);
        await(() -> labels.getChildCount() > 0);
        return page;
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void choosingABusinessOpensItsFeedbackPage() throws Exception {
        SelectBusinessActivity.start(caller, 2, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SelectBusinessActivity page = Robolectric.buildActivity(SelectBusinessActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() > 2);

        @SuppressWarnings("unchecked")
        List<BizEntity> businesses = ((BaseQuickAdapter<BizEntity, ?>) list.getAdapter()).getData();
        assertEquals(2, businesses.size());
        assertTrue(businesses.get(1).getSelect());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();

        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(FeedbackNewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(1, feedback.getIntExtra("business_type", -1));
        assertEquals("Bike", feedback.getStringExtra("business_name"));
    }

    @Test
    public void theFeedbackIsSentWithItsLabelAndText() throws Exception {
        FeedbackNewActivity page = openFeedback(1, "Bike");
        ViewGroup labels = page.findViewById(R.id.flexBox);
        assertEquals(2, labels.getChildCount());
        assertEquals("Bike", ((TextView) page.findViewById(R.id.tvBizName)).getText().toString());

        labels.getChildAt(0).performClick();
        ((EditText) page.findViewById(R.id.etInput)).setText("The seat is loose");
        page.findViewById(R.id.right_action).performClick();
        await(page::isFinishing);

        assertTrue(page.isFinishing());
        List<JSONObject> sent = MeActions.advices(backend.state());
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getInt("businessType"));
        assertEquals("Broken seat", sent.get(0).getString("contentTag"));
        assertEquals("The seat is loose", sent.get(0).getString("content"));
    }

    @Test
    public void anEmptyTextIsRefusedOnThePage() throws Exception {
        FeedbackNewActivity page = openFeedback(1, "Bike");
        int sent = MeActions.advices(backend.state()).size();
        assertEquals(app.getString(R.string.user_feedback_empty_content),
                String.valueOf(((EditText) page.findViewById(R.id.etInput)).getHint()));

        page.findViewById(R.id.right_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.user_feedback_empty_content), latestToast());
        assertFalse(page.isFinishing());
        assertEquals(sent, MeActions.advices(backend.state()).size());
    }
}
