/*
 * Runnable wrapper that calls ServiceBinder.fetchServiceInfo with its context, discarding the
 * returned result and swallowing every exception.
 */
package com.netease.mobsec.device;

import android.content.Context;

public class BindTask implements Runnable {

    public final Context context;

    public BindTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            ServiceBinder.fetchServiceInfo(context);
        } catch (Exception ignore) {
        }
    }
}
