/*
 * Broadcast receiver for phone-number changes. On the "com.talrelia.mobile.change" action it
 * passes the newMobile extra to the one listener set through setListener.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ChangeMobileReceiver extends BroadcastReceiver {

    private MobileChangeListener listener;

    public void setListener(MobileChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is matched ignoring case. The broadcast is ignored when newMobile is null or
        // empty or no listener is set.
        if ("com.talrelia.mobile.change".equalsIgnoreCase(action)) {
            String newMobile = intent.getStringExtra("newMobile");
            if(!TextUtils.isEmpty(newMobile) && listener != null){
                listener.onMobileChanged(newMobile);
            }
        }
    }

    public interface MobileChangeListener{
        void onMobileChanged(String newMobile);
    }
}
