/*
 * Handles the user module's notify broadcasts. For type "type.autonym" it reads the status, and
 * when that equals 3 it opens AutonymResultActivity unless that screen is already on top.
 * HomeTabRegistrar registers it through LocalBroadcastManager.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;

/**
 * 用户模块全局广播处理
 */
public class UserGlobalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cytavel.userbundle.action_notify".equalsIgnoreCase(action)) {
            String type = intent.getStringExtra("type");
            if ("type.autonym".equalsIgnoreCase(type)) {
                // A missing status reads as -99, which fails the check for 3, so nothing opens.
                int status = intent.getIntExtra("status", -99);
                showAutonymResult(context, status);
            }
        }
    }


    /**
     * 显示个人认证结果
     */
    private void showAutonymResult(Context context, int status) {
        if (status == 3) {
            // The top-activity check stops a second result screen from stacking when the broadcast
            // arrives again.
            boolean isExist = SystemUtils.isTopActivityCompat(context, AutonymResultActivity.class.getName());
            if (!isExist) {
                Intent autonymResultIntent = new Intent(context, AutonymResultActivity.class);
                autonymResultIntent.putExtra("autonymResult", status);
                // NEW_TASK lets the start succeed from a receiver's context, which need not be an
                // activity. SINGLE_TOP reuses the screen if it is already on top.
                autonymResultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(autonymResultIntent);
            }
        }
    }
}
