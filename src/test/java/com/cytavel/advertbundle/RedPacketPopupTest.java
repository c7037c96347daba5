package com.cytavel.advertbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean;
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.scheme.HostSchemeActivity;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.rentcar.R;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV2;
import com.google.android.material.tabs.TabLayout;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

import org.json.JSONArray;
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
 * The home page's red packet popup ("activityAppUsageScene", as the home popup chain finds it
 * through the router): for a signed-in user the platform's red packet from the marketing gateway
 * is shown as the new red packet dialog, and the chain goes on when it is closed; its "Claim now"
 * grants the packet's coupons to the user; a signed-out user gets no popup. A discount won shows on
 * the coupon page as a discount under its business, and its Use now opens that business's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class RedPacketPopupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private static BackendServer backend;
    private String token;
    private AppCompatActivity home;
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
        // the app's start makes the location manager on the main thread (the request reads it)
        LocationManager2.getInstance();
        AdsActions.state(backend.state()).redPackets.clear();
        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void showHomePopup() throws InterruptedException {
        ServiceLoader.lazyInit();
        PopupInterceptor interceptor = Router.getService(PopupInterceptor.class, "activityAppUsageScene");
        assertNotNull(interceptor);
        interceptor.intercept(home, null, new InterceptCallback() {
            @Override
            public void onShown() {
                events.append("shown;");
            }

            @Override
            public void onAborted(String msg) {
                events.append("aborted;");
            }

            @Override
            public void onComplete() {
                events.append("complete;");
            }

            @Override
            public void onDisappearAndToNextPage() {
            }

            @Override
            public boolean isInterrupted() {
                return true;
            }
        });
        for (int wait = 0; wait < 300 && events.length() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theSignedInUsersRedPacketIsShownAndTheChainGoesOnWhenItIsClosed() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000021");
        AdsActions.state(backend.state()).redPackets.add(new JSONObject()
                .put("department", "platform").put("activityCode", "rp-1").put("activityName", "骑行红包")
                .put("title", "骑行红包").put("autoSendPrize", true).put("pageContent", "{}")
                .put("awardList", new JSONArray().put(new JSONObject().put("prizeCode", "c-5")
                        .put("awardType", 1).put("worth", 5).put("amount", 1).put("propertyName", "骑行券"))));

        showHomePopup();

        assertEquals("shown;", events.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shown;complete;", events.toString());
    }

    @Test
    public void claimNowGrantsThePacketsCouponsToTheUser() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000022");
        AdsActions.state(backend.state()).redPackets.add(new JSONObject()
                .put("department", "platform").put("activityCode", "rp-2").put("eventCode", "ev-2")
                .put("autoSendPrize", false).put("pageContent", "{}")
                .put("awardList", new JSONArray().put(new JSONObject().put("prizeCode", "c-3")
                        .put("awardType", 1).put("worth", 3).put("hitNum", 2).put("validTime", 7)
                        .put("propertyName", "骑行券"))));
        showHomePopup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView claim = dialog.findViewById(R.id.receiveBtn);
        assertEquals(app.getString(R.string.ad_str_fall_red_packet_receive), claim.getText().toString());

        claim.performClick();
        for (int wait = 0; wait < 300 && !claim.getText().toString().equals(app.getString(R.string.ad_str_goto_use)); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals(app.getString(R.string.ad_str_goto_use), claim.getText().toString());
        List<?> coupons = (List<?>) backend.state().extra.get("wallet:coupons:" + backend.state().tokens.get(token).guid);
        assertEquals(2, coupons.size());
        assertEquals("骑行券", ((JSONObject) coupons.get(0)).getString("name"));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDiscountWonShowsUnderItsBusinessAndUseNowOpensItsPage() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000023");
        AdsActions.state(backend.state()).redPackets.add(new JSONObject()
                .put("department", "platform").put("activityCode", "rp-3").put("autoSendPrize", true)
                .put("pageContent", "{}").put("awardList", new JSONArray().put(new JSONObject().put("prizeCode", "d-85")
                        .put("awardType", 2).put("discount", "8.5").put("validTime", 7).put("propertyName", "骑行折扣券"))));
        showHomePopup();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // the coupon page as the app opens it; its all-coupons tab groups the coupons by business
        ServiceRouter.navigate(app, "/user/myCoupon");
        Activity router = Robolectric.buildActivity(MyCouponActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FragmentActivity page = Robolectric.buildActivity(MyCouponActivityV2.class,
                shadowOf(router).getNextStartedActivity()).setup().visible().get();
        BackendClient.await(() -> !page.getSupportFragmentManager().getFragments().isEmpty()
                && page.getSupportFragmentManager().getFragments().get(0).getView() != null
                && ((RecyclerView) page.getSupportFragmentManager().getFragments().get(0).getView()
                        .findViewById(R.id.couponRecyclerView)).getAdapter().getItemCount() == 1);
        RecyclerView groups = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.couponRecyclerView);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 2000);
        assertEquals("平台 (1)", ((TextView) groups.getChildAt(0).findViewById(R.id.allCouponTitleTv)).getText().toString());
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        assertEquals("平台", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        View coupon = ((ViewGroup) groups.getChildAt(0).findViewById(R.id.couponV3ContentLayout)).getChildAt(0);
        assertEquals("8.5折", ((TextView) coupon.findViewById(R.id.money)).getText()
                + ((TextView) coupon.findViewById(R.id.moneyDecimal)).getText().toString()
                + ((TextView) coupon.findViewById(R.id.moneySuffix)).getText());

        coupon.findViewById(R.id.tvGoToUse).performClick();
        Intent use = shadowOf(app).getNextStartedActivity();
        assertEquals(HostSchemeActivity.class.getName(),
                app.getPackageManager().resolveActivity(use, 0).activityInfo.name);
        // the app runs: the link opens its page through the router
        PortalPresenterImpl.launched = true;
        HostSchemeActivity scheme = Robolectric.buildActivity(HostSchemeActivity.class, use).setup().get();
        Intent opened = shadowOf(scheme).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/app/home", opened.getData().getPath());
    }

    @Test
    public void theFallingRedPacketsButtonsShowTheirTextInTheConfiguredColors() {
        RedPacketPageContentBean content = new RedPacketPageContentBean();
        content.setShowTemporary(true);
        content.setTemporaryBtnColor("rgba(0,0,255,0.5)");
        content.setReceiveBtnColor("rgba(255, 0, 0, 1)");
        FallRedPacketDialog dialog = new FallRedPacketDialog.Builder(home).setPageContent(content).create();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0x800000FF, ((TextView) dialog.findViewById(R.id.refuseBtn)).getCurrentTextColor());
        assertEquals(0xFFFF0000, ((TextView) dialog.findViewById(R.id.receiveBtn)).getCurrentTextColor());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSignedOutUserGetsNoPopup() throws Exception {
        showHomePopup();

        assertEquals("aborted;", events.toString());
    }

    @Test
    public void withTheGatewayUnreachableTheChainGoesOnWithoutAPopup() throws Exception {
        token = BackendClient.signIn(app, backend, "13800000024");
        backend.stop();
        try {
            showHomePopup();
        } finally {
            backend = BackendClient.serve();
        }

        assertEquals("aborted;", events.toString());
    }
}
