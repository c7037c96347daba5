/*
 * Broadcast receiver for real-name verification changes. On the "com.cytavel.autonym.change"
 * action it hands the realName extra to the one listener set through setAutonymListener.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * <p>实名认证改变状态时的广播</p>
 */

public class AutonymReceiver extends BroadcastReceiver {

    private AutonymListener listener;

    public void setAutonymListener(AutonymListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is matched ignoring case. A missing or empty realName, or no listener, drops
        // the broadcast without any callback.
        if ("com.cytavel.autonym.change".equalsIgnoreCase(action)) {
            String realName = intent.getStringExtra("realName");
            if(!TextUtils.isEmpty(realName) && listener != null){
                listener.onRealNameChanged(realName);
            }
        }
    }

    public interface AutonymListener{
        void onRealNameChanged(String realName);
    }
}
