package com.cytavel.bundlelibrary.phWeb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TCP channel's notices reach WebContainerReceiver, registered in the manifest, as the channel
 * broadcasts them (action, category, the app's package, under the TCP receiver permission): a web
 * config notice (9000) without a body, or with a body that is not JSON, is passed over.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerReceiverTest {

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
