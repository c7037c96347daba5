package com.cytavel.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.cytavel.allpay.PayLauncher;
import com.cytavel.allpay.init.PayConfigHolder;
import com.cytavel.allpay.init.PayInitConfig;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.facebundle.custom.FaceAuthAct;
import com.cytavel.facebundle.custom.HelloFaceVerifyActP;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV2;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.withdrawal.UserWithdrawalActivity;
import com.cytavel.platform.balance.helper.WithdrawNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import backend.BackendClient;
import backend.BackendServer;
import backend.PayActions;
import backend.WalletActions;

/**
 * Not one of the tests (its name keeps it out of the test run): draws the pay and user screens of
 * issue 38 (coupons, cashier, withdraw, face verification, sign-in) into target/screens/*.png, each
 * opened as the app opens it, with the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowNativeKeys.class,
        instrumentedPackages = "com.cytavel.library.encrypt")
public class PayUserScreens {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_is_user_agree_privacy", true).commit();
        new File("target/screens").mkdirs();
    }

    @After
    public void tearDown() {
        GatewayConfig.getInstance().setServerUrl(null);
        backend.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Lays the windows out on a 360x640 screen, the first one under the others, and draws them. */
    private static void draw(String name, View... windows) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, window == windows[0] ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.save();
            canvas.translate(0, 640 - window.getMeasuredHeight() > 0 && window != windows[0]
                    ? 640 - window.getMeasuredHeight() : 0);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }

    @Test
    public void coupons() throws Exception {
        String token = BackendClient.signIn(app, backend, "ME", "13800000071");
        long day = 24 * 3600 * 1000L;
        WalletActions.grantCoupon(backend.state(), token, "Bike 2 off", "2", 1, "Bike", 0, System.currentTimeMillis() + day);
        WalletActions.grantCoupon(backend.state(), token, "Moped 5 off", "5", 3, "Moped", 0, System.currentTimeMillis() + 2 * day);
        WalletActions.grantCoupon(backend.state(), token, "Bike 1 off", "1", 1, "Bike", 0, System.currentTimeMillis() + 3 * day);
        ServiceRouter.navigate(app, "/user/myCoupon");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity router = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MyCouponActivityV2.class, page).setup().visible().get();
        idle();
        draw("coupon-v2", activity.getWindow().getDecorView());
        BackendClient.signOut(backend);
    }

    @Test
    public void couponsV3() throws Exception {
        String experiment = "202310161735423834";
        String v3 = "202310181730432074";
        String token = BackendClient.signIn(app, backend, "ME", "13800000074");
        backend.state().putConfig("abTest", experiment, v3);
        com.cytavel.abtest.core.config.AbTestContext context = new com.cytavel.abtest.core.config.AbTestContext();
        context.setEnv("pro");
        com.cytavel.abtest.core.AbTestManager.init(app, context);
        BackendClient.await(() -> v3.equals(com.cytavel.abtest.core.AbTestManager.getInstance()
                .getExperiment(app, experiment, "x", null, null).getVersionID()));
        com.cytavel.magiccube.model.StyleModel card = new com.cytavel.magiccube.model.StyleModel();
        card.setStyleString("{\"type\":\"view\",\"children\":["
                + "{\"type\":\"text\",\"nodeId\":\"name\",\"text\":[{\"content\":\"${name}\"}]}]}");
        card.setLayoutModel(card.parseViewModel());
        com.cytavel.magiccube.v2.StyleRepository.INSTANCE.saveStyleModel("https://cube/coupon-card.json", card);
        long day = 24 * 3600 * 1000L;
        WalletActions.grantCoupon(backend.state(), token, "Bike 2 off", "2", 1, "Bike", 0, System.currentTimeMillis() + day)
                .put("styleUrl", "https://cube/coupon-card.json");
        WalletActions.grantCoupon(backend.state(), token, "Bike 1 off", "1", 1, "Bike", 0, System.currentTimeMillis() + day)
                .put("styleUrl", "https://cube/coupon-card.json");
        ServiceRouter.navigate(app, "/user/myCoupon");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity router = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV3.class, page)
                .setup().visible().get();
        idle();
        draw("coupon-v3", activity.getWindow().getDecorView());
        backend.state().configModules.remove("abTest");
        BackendClient.signOut(backend);
    }

    @Test
    public void cashierAndUnpaid() throws Exception {
        String token = backend.state().login("13800000072");
        BackendClient.connect(app, backend, "PAY", () -> token);
        PayInitConfig payConfig = new PayInitConfig();
        payConfig.setRetrofit(BackendClient.api(backend));
        PayConfigHolder.INSTANCE.setConfig(payConfig);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PayActions.setBalance(backend.state(), token, "20.00");
        PayActions.putOrder(backend.state(), token, "ride-7", "5.00");
        OrderInfoBean order = new OrderInfoBean();
        order.setGuid("ride-7");
        order.setAmount("5.00");
        order.setType("1");
        AllPayCoreModel model = new AllPayCoreModel();
        model.setBusinessType("bike");
        model.setPayMoney("5.00");
        model.setOrderInfoBean(new ArrayList<>(Collections.singletonList(order)));
        PayLauncher.startCashier(activity, model, new PayCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        idle();
        Dialog cashier = ShadowDialog.getLatestDialog();
        draw("cashier", activity.getWindow().getDecorView(), cashier.getWindow().getDecorView());
    }

    @Test
    public void unpaid() throws Exception {
        String token = backend.state().login("13800000075");
        BackendClient.connect(app, backend, "PAY", () -> token);
        GatewayConfig.getInstance().setServerUrl(backend.url());
        PayInitConfig payConfig = new PayInitConfig();
        payConfig.setRetrofit(BackendClient.api(backend));
        PayConfigHolder.INSTANCE.setConfig(payConfig);
        com.cytavel.mapbundle.LocationManager2.getInstance();
        UserDbHelper.getInstance().saveJson("{\"token\":\"" + token + "\"}");
        com.cytavel.unpaid.UnpaidOrderHelper.INSTANCE.setDialogShown(false);
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PayActions.setBalance(backend.state(), token, "20.00");
        PayActions.putOrder(backend.state(), token, "ride-9", "8.00");
        com.sankuai.waimai.router.service.ServiceLoader.lazyInit();
        com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor interceptor =
                com.sankuai.waimai.router.Router.getService(
                        com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor.class, "unpaid");
        interceptor.intercept(home, null, new com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback() {
            @Override
            public void onShown() {
            }

            @Override
            public void onAborted(String msg) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onDisappearAndToNextPage() {
            }

            @Override
            public boolean isInterrupted() {
                return false;
            }
        });
        BackendClient.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.cytavel.unpaid.UnpaidOrderActivity.class, next).setup().visible().get();
        idle();
        draw("unpaid", page.getWindow().getDecorView());
        UserDbHelper.getInstance().saveJson(null);
    }

    @Test
    public void withdraw() throws Exception {
        String token = backend.state().login("13800000073");
        BackendClient.connect(app, backend, "ME", () -> token);
        GatewayConfig.getInstance().setServerUrl(backend.url());
        UserDbHelper.getInstance().saveJson("{\"token\":\"" + token + "\",\"guid\":\""
                + backend.state().tokens.get(token).guid + "\"}");
        PayActions.addBalanceRecord(backend.state(), token, "充值", "20.00", 1_000_000L);
        Map<String, Object> account = new HashMap<>();
        account.put("payAccountType", "ALIPAY");
        account.put("account", "138****0005");
        account.put("accountName", "Alipay");
        PayActions.wallet(backend.state(), backend.state().tokens.get(token)).withdrawAccounts.add(account);
        Activity balancePage = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> withdrawInfo = new HashMap<>();
        withdrawInfo.put("maxAmount", "20.00");
        withdrawInfo.put("giveAmount", "0");
        withdrawInfo.put("certificateType", "1");
        Map<String, Object> params = new HashMap<>();
        params.put("balanceWithdrawInfo", withdrawInfo);
        WithdrawNavigator.INSTANCE.openUserWithdrawal(balancePage, params);
        Intent intent = shadowOf(balancePage).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(UserWithdrawalActivity.class, intent).setup().visible().get();
        idle();
        draw("withdraw", page.getWindow().getDecorView());
        UserDbHelper.getInstance().saveJson(null);
    }

    @Test
    public void face() throws Exception {
        Intent auth = new Intent(app, FaceAuthAct.class).putExtra("auth_type", "1");
        Activity page = Robolectric.buildActivity(FaceAuthAct.class, auth).setup().visible().get();
        idle();
        draw("face-auth", page.getWindow().getDecorView());
        page.findViewById(R.id.tv_begin_verify).performClick();
        idle();
        draw("face-auth-tips", page.getWindow().getDecorView());

        Intent verify = new Intent(app, HelloFaceVerifyActP.class).putExtra("request_transactionId", "tx-1");
        HelloFaceVerifyActP face = Robolectric.buildActivity(HelloFaceVerifyActP.class, verify).create().start().get();
        idle();
        draw("face-verify", face.getWindow().getDecorView());
        face.findViewById(R.id.iv_finish_back).performClick();
        idle();
        DialogFragment retain = (DialogFragment) face.getSupportFragmentManager().findFragmentByTag("showRetainVerifyDialog");
        draw("face-retain", face.getWindow().getDecorView(), retain.getDialog().getWindow().getDecorView());
    }

    @Test
    public void signIn() throws Exception {
        BackendClient.connect(app, backend, "LOGIN", () -> "");
        GatewayConfig.getInstance().setServerUrl(backend.url());
        ServiceRouter.navigate(app, "/user/login");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().visible().get();
        idle();
        draw("sign-in", login.getWindow().getDecorView());
    }
}
