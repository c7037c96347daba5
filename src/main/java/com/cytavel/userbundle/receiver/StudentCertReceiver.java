/*
 * Broadcast receiver for student ID verification results. On the "com.talrelia.student.cert"
 * action it forwards the status and fail reason to the listener set through setListener.
 */
package com.cytavel.userbundle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>学生证认证结果通知</p>
 */

public class StudentCertReceiver extends BroadcastReceiver {

    private CertStatusListener listener;

    public void setListener(CertStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.talrelia.student.cert".equalsIgnoreCase(action)){
            // A missing stuCertStatus extra reads as -2, and such a broadcast never reaches the
            // listener. Any other value, including negative ones, is forwarded. failReason is
            // passed on as is and may be null.
            int stuCertStatus = intent.getIntExtra("stuCertStatus", -2);
            String failReason = intent.getStringExtra("failReason");
            if(stuCertStatus != -2 && listener != null){
                listener.onCertStatusChanged(stuCertStatus, failReason);
            }
        }
    }

    public interface CertStatusListener{
        void onCertStatusChanged(int certStatus, String failReason);
    }

}
