package com.cytavel.userbundle.business.autonym.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;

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

import backend.BackendClient;
import backend.BackendServer;

/**
 * The real-name result page as the user module's notice opens it (a refused verification, the
 * server asked for where it stands, user.certificate.status): a refusal shows the reviewer's cause,
 * a review still under way shows that it is, and a verification that went through closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class AutonymResultActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000061");
    }

    /** The page as UserGlobalReceiver opens it for a refused verification, the account as the server keeps it. */
    private AutonymResultActivity open(JSONObject profile) {
        backend.state().extra.put("me.profile." + backend.state().tokens.get(token).guid, profile);
        Intent notice = new Intent(app, AutonymResultActivity.class).putExtra("autonymResult", 3)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(AutonymResultActivity.class, notice).setup().get();
    }

    @Test
    public void aRefusalShowsTheReviewersCause() throws Exception {
        AutonymResultActivity page = open(new JSONObject().put("accountStatus", 3).put("certStatus", 0)
                .put("certFailedReason", "证件照片模糊"));
        TextView reason = page.findViewById(R.id.autonym_result_reason_tv);
        BackendClient.await(() -> reason.getVisibility() == View.VISIBLE);

        assertEquals("Verification failed", ((TextView) page.findViewById(R.id.autonym_result_tv)).getText().toString());
        assertEquals("Reason: 证件照片模糊", reason.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.reupload_tv).getVisibility());
    }

    @Test
    public void aReviewUnderWayReplacesTheNoticesRefusal() throws Exception {
        AutonymResultActivity page = open(new JSONObject().put("accountStatus", 2).put("certStatus", 0));
        TextView title = page.findViewById(R.id.autonym_result_tv);
        BackendClient.await(() -> "Under review".contentEquals(title.getText()));

        assertEquals("Under review", title.getText().toString());
        assertEquals("Your identity is being reviewed. Please wait.",
                ((TextView) page.findViewById(R.id.autonym_result_reason_tv)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.reupload_tv).getVisibility());
    }

    @Test
    public void aVerifiedAccountClosesThePage() throws Exception {
        AutonymResultActivity page = open(new JSONObject().put("accountStatus", 0).put("certStatus", 1)
                .put("realName", "李雷").put("personalId", "11010519491231002X"));
        BackendClient.await(page::isFinishing);

        assertTrue(page.isFinishing());
    }
}
