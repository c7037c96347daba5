package com.cytavel.allpay.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity;
import com.cytavel.allpay.sign.activity.SignHelperActivity;
import com.cytavel.cuqppay.CMQPPayActivity;
import com.cytavel.networking.ShadowNativeKeys;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayResultActivity;

import org.junit.BeforeClass;
import org.junit.AfterClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendClient;
import backend.BackendServer;

/**
 * A sign link (type and sign parameters) opens PlatformSignUrlActivity: the server gives the
 * contract's sign string, and a UnionPay contract (CUQP_SIGN) is signed through its sign platform
 * CUQPSignPlatform in the UnionPay wallet, whose stand-in answers cancelled; without the wallet
 * the sign fails as not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class PlatformSignUrlActivityTest {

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

    @After
    public void tearDown() {
        UPPayAssistEx.nextResult = "cancel";
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = text(((ViewGroup) view).getChildAt(i));
            if (t != null && !t.isEmpty()) {
                return t;
            }
        }
        return null;
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        String shown = toast == null ? null : text(toast.getView());
        return shown != null ? shown : ShadowToast.getTextOfLatestToast();
    }

    private ActivityController<PlatformSignUrlActivity> page;

    /** Opens the link's page; the sign helper it starts once the server answered, set up. */
    private SignHelperActivity openCuqpSignLink() throws InterruptedException {
        String signStr = Uri.encode("{\"businessType\":\"bike\",\"sceneType\":\"RIDE\",\"actionOrigin\":\"H5\"}");
        Intent link = new Intent(app, PlatformSignUrlActivity.class)
                .setData(Uri.parse("appscheme://pay.example/platform/sign?type=CUQP_SIGN&signStr=" + signStr));
        page = Robolectric.buildActivity(PlatformSignUrlActivity.class, link).setup();
        await(() -> shadowOf(page.get()).peekNextStartedActivity() != null);
        Intent helper = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(SignHelperActivity.class.getName(), helper.getComponent().getClassName());
        return Robolectric.buildActivity(SignHelperActivity.class, helper).setup().get();
    }

    @Test
    public void unionPayContractIsSignedInTheWalletWithTheServersSignString() throws Exception {
        BackendClient.signIn(app, backend, "13800000031");
        PackageInfo wallet = new PackageInfo();
        wallet.packageName = UPPayAssistEx.WALLET_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wallet);
        SignHelperActivity helper = openCuqpSignLink();
        Intent open = shadowOf(helper).getNextStartedActivity();
        assertEquals(CMQPPayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CMQPPayActivity.ACTION_TYPE_SIGN, open.getStringExtra(CMQPPayActivity.ACTION_TYPE));
        assertTrue(open.getStringExtra(CMQPPayActivity.ORDER_INFO).startsWith("sign:cuqp:"));

        ActivityController<CMQPPayActivity> signScreen = Robolectric.buildActivity(CMQPPayActivity.class, open).create();
        Intent toWallet = shadowOf(signScreen.get()).getNextStartedActivityForResult().intent;
        UPPayResultActivity answer = Robolectric.buildActivity(UPPayResultActivity.class, toWallet).create().get();
        shadowOf(signScreen.get()).receiveResult(toWallet, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(helper.isFinishing());
        assertTrue(page.get().isFinishing());
        assertEquals("签约已取消", latestToast());
    }

    @Test
    public void withoutTheWalletTheSignFailsAsNotInstalled() throws Exception {
        BackendClient.signIn(app, backend, "13800000035");
        SignHelperActivity helper = openCuqpSignLink();
        assertNull(shadowOf(helper).getNextStartedActivity());
        assertTrue(helper.isFinishing());
        assertTrue(page.get().isFinishing());
        assertEquals("您未安装云闪付APP，请下载后重试", latestToast());
    }
}
