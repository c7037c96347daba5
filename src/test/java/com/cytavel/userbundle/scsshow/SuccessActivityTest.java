package com.cytavel.userbundle.scsshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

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

import java.util.Arrays;
import java.util.Collections;

import backend.BackendClient;
import backend.BackendServer;
import backend.MeActions;

/**
 * The result page after a card is got, as its start() opens it: its info's title, message, the card's
 * kind and rights; a ride card that comes with it received through the server (each type once: again,
 * refused); confirm goes home and closes, on a return page back only closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class SuccessActivityTest {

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
        token = BackendClient.signIn(app, backend, "13800000091");
    }

    private static SuccessInfo monthlyCard() {
        SuccessInfo info = new SuccessInfo();
        info.setBuyCardType(1);
        info.setCardName("30天骑行卡");
        info.setTitle("购卡成功");
        info.setMessage("已生效");
        info.setConfirmText("马上用车");
        info.setRights(Collections.singletonList(new JointCardRightsView.RightsInfo("免费骑行", "每次2小时内")));
        info.setRideCardInfo(new ReceiveRideCardInfo("赠卡", Arrays.asList(new ReceiveRideCardInfo.Card("7天助力车卡", 5))));
        return info;
    }

    private SuccessActivity open(SuccessInfo info, boolean returnPage) {
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SuccessActivity.start(caller, info, returnPage);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
    }

    private static String text(SuccessActivity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (the app's toasts show their text in their own view while it is in front). */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The receive button of the card view's first ride card. */
    private static TextView receiveButton(SuccessActivity page) {
        ViewGroup cards = (ViewGroup) ((ViewGroup) page.findViewById(R.id.result_card_view)).getChildAt(2);
        return (TextView) ((ViewGroup) cards.getChildAt(0)).getChildAt(1);
    }

    @Test
    public void theCardGotShowsItsRideCardIsReceivedAndConfirmGoesHome() throws Exception {
        SuccessActivity page = open(monthlyCard(), false);

        assertEquals("购卡成功", text(page, R.id.success_title));
        assertEquals("已生效", text(page, R.id.success_message));
        assertEquals("马上用车", text(page, R.id.success_showinfo_confirm));
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.joint_card_rights_list_view)).getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.result_card_view).getVisibility());
        assertEquals(page.getResources().getStringArray(R.array.me_buy_card_types)[0],
                ((TextView) ((ViewGroup) page.findViewById(R.id.result_card_view)).getChildAt(1)).getText().toString());

        TextView receive = receiveButton(page);
        receive.performClick();
        BackendClient.await(() -> !receive.isEnabled());
        assertEquals(page.getString(R.string.me_card_received), receive.getText().toString());
        assertTrue(MeActions.receivedCards(backend.state(), backend.state().tokens.get(token)).contains(5));

        page.findViewById(R.id.success_showinfo_confirm).performClick();
        // ButterKnife's listeners take the next tap once the main looper runs
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRideCardReceivedAlreadyIsRefusedAndStaysToReceive() throws Exception {
        MeActions.receivedCards(backend.state(), backend.state().tokens.get(token)).add(5);
        SuccessActivity page = open(monthlyCard(), false);

        TextView receive = receiveButton(page);
        receive.performClick();
        BackendClient.await(() -> "该卡已领取".equals(latestToast()));
        assertEquals("该卡已领取", latestToast());
        assertTrue(receive.isEnabled());
        assertEquals(page.getString(R.string.me_receive_card), receive.getText().toString());
    }

    @Test
    public void aReturnPageOnlyClosesOnBack() {
        SuccessInfo info = new SuccessInfo();
        info.setTitle("领取成功");
        SuccessActivity page = open(info, true);
        assertEquals(View.GONE, page.findViewById(R.id.result_card_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.success_message).getVisibility());

        page.onBackPressed();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());
    }
}
