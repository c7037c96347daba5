package com.cytavel.allpay.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign pages' return link (appscheme://pay.example/...) opens HBSignCommonReturnActivity, which
 * tells the waiting sign module by a local broadcast and closes; a path it does not know tells no one.
 */
@RunWith(RobolectricTestRunner.class)
public class HBSignCommonReturnActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> heard() {
        List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.cytavel.pay.balance.sign.success");
        filter.addAction("com.cytavel.pay.zhima.apso.cancel");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        return heard;
    }

    private HBSignCommonReturnActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(HBSignCommonReturnActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(app, target.activityInfo.name);
        return Robolectric.buildActivity(HBSignCommonReturnActivity.class, intent).setup().get();
    }

    @Test
    public void theReturnLinksTellTheSignModulesAndClose() {
        List<String> heard = heard();
        assertTrue(open("appscheme://pay.example/settlebalance/sign/success").isFinishing());
        assertTrue(open("appscheme://pay.example/zhima/apso/cancel").isFinishing());
        assertTrue(open("appscheme://pay.example/other").isFinishing());
        assertEquals(java.util.Arrays.asList("com.cytavel.pay.balance.sign.success", "com.cytavel.pay.zhima.apso.cancel"), heard);
    }
}
