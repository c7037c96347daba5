package com.cytavel.atlas.business.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.messagekit.view.HLMessagePusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The TCP channel's notices reach TcpReceiver, registered as the push start registers it
 * (HLMessagePusher), as the channel broadcasts them (action, category, the app's package, under the TCP
 * receiver permission): a coupon QR notice (9001) is handed on to the coupon page's local broadcast,
 * once; a 9001 notice whose body carries another code, or none, is not. An in-app coupon notice (1005, push code
 * 5001) shows its message in the top banner. WebContainerReceiver, registered in the manifest, hears the same
 * notices: a web config notice (9000) without a body, or with a body that is not JSON, is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class TcpReceiverTest {

    @Test
    public void aCouponQrNoticeReachesTheCouponPageOnlyWithItsCode() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> coupons = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                coupons.add(intent);
            }
        }, new IntentFilter("com.talrelia.coupon.qrcode"));
        HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(app);
        HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(app);

        notice(app, "9001", "{\"code\":9001}");
        assertEquals(1, coupons.size());

        notice(app, "9001", "{\"code\":5001}");
        assertEquals(1, coupons.size());

        notice(app, "9001", null);
        notice(app, "1005", null);
        assertEquals(1, coupons.size());
    }

    @Test
    public void aCouponNoticeShowsItsMessageInTheBanner() {
        Application app = RuntimeEnvironment.getApplication();
        HLMessagePusher.getInstance().setupGlobalTCPMessageReceiver(app);

        notice(app, "1005", "{\"code\":5001,\"content\":\"coupon\",\"data\":{\"timestamp\":1,\"msg\":\"A coupon for you\"}}");
        PopupWindow banner = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no banner shown", banner);
        assertEquals("A coupon for you", ((TextView) banner.getContentView().findViewById(com.cytavel.rentcar.R.id.app_push_title)).getText().toString());
    }

    @Test
    public void aWebConfigNoticeWithoutAJsonBodyIsPassedOver() {
        Application app = RuntimeEnvironment.getApplication();
        notice(app, "9000", null);
        notice(app, "9000", "h5ConfChange");
    }

    private static void notice(Application app, String code, String body) {
        Intent intent = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        intent.addCategory("com.jingyao.easybike");
        intent.setPackage(app.getPackageName());
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", code);
        intent.putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", body);
        app.sendBroadcast(intent, app.getPackageName() + ".cknetworking.permission.tcpreceiver");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
