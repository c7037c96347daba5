package com.cytavel.userbundle.business.medal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendClient;
import backend.BackendServer;
import backend.WalletActions;

/**
 * The medal home as the app opens it (/medal_home): the user's medals from the server, one-off and
 * multi-stage apart, and the popup of the medal not yet announced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class MedalHomeTest {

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
        token = BackendClient.signIn(app, backend, "13800000021");
    }

    /** The shown medal popup (the dialog holding the popup's name view), or null. */
    private static Dialog medalPopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.medalDialogNameView) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String firstName(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.medalNameView)).getText().toString();
    }

    @Test
    public void routeOpensTheHomeWithTheServersMedals() throws Exception {
        WalletActions.awardMedal(backend.state(), token, "m1", "First ride", "Ride once", false);
        WalletActions.awardMedal(backend.state(), token, "m2", "100 km", "Ride 100 km", true);

        ServiceRouter.navigate(app, "/medal_home");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MedalHomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(MedalHomeActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.medalCountView);
        Dialog popup = null;
        for (int wait = 0; wait < 200 && (count.length() == 0 || (popup = medalPopup()) == null); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View page = activity.getWindow().getDecorView();
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 4000);

        assertEquals(app.getString(R.string.user_str_medal_count, 2), count.getText().toString());
        assertEquals("First ride", firstName(activity.findViewById(R.id.independentRecyclerView)));
        assertEquals("100 km", firstName(activity.findViewById(R.id.multistageRecyclerView)));
        assertNotNull(popup);
        assertEquals(app.getString(R.string.user_str_medal_dialog_title, "First ride"),
                ((TextView) popup.findViewById(R.id.medalDialogNameView)).getText().toString());
    }
}
