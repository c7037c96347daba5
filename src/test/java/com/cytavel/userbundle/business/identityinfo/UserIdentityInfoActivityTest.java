package com.cytavel.userbundle.business.identityinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.system.AutonymActivity;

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
 * The identity page of a verified user: the name and id number as the server masks them
 * (user.account.getUserInfoDesensitization), and "reset" opening the real-name entry in its fast mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class UserIdentityInfoActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000051");
    }

    @Test
    public void theMaskedIdentityIsShownAndResetOpensTheRealNameEntry() throws Exception {
        String guid = backend.state().tokens.get(token).guid;
        backend.state().extra.put("me.profile." + guid, new JSONObject().put("certStatus", 1)
                .put("realName", "张三").put("personalId", "11010519491231002X"));

        UserIdentityInfoActivity page = Robolectric.buildActivity(UserIdentityInfoActivity.class,
                new Intent(app, UserIdentityInfoActivity.class)).setup().get();
        TextView name = page.findViewById(R.id.nameTv);
        for (int wait = 0; wait < 300 && name.getText().length() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("*三", name.getText().toString());
        assertEquals("1****************X", ((TextView) page.findViewById(R.id.idCardNumTv)).getText().toString());

        assertEquals(page.getString(R.string.identity_info_reset),
                ((TextView) page.findViewById(R.id.resetTv)).getText().toString());
        page.findViewById(R.id.resetTv).performClick();
        Intent entry = shadowOf(page).getNextStartedActivity();
        assertEquals(AutonymActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(1003, entry.getIntExtra("openType", 0));
    }
}
