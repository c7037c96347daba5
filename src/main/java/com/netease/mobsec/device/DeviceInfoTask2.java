/*
 * Reads device info for the context with a 2000L argument, publishes the value to the shared
 * static NTESCSDevice.deviceInfo (null if the read throws), then counts down NTESCSDevice.latch to
 * release waiters.
 */
package com.netease.mobsec.device;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class DeviceInfoTask2 implements Runnable {

    public final Context context;

    public DeviceInfoTask2(NTESCSDevice device, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        String temp = null;
        try {
            temp = DeviceInfoReader.read(context,
                            2000L).value;
        } catch (Exception e) {
            // ignored
        }

        NTESCSDevice.deviceInfo = temp;
        // Copied to a local so the null check and countDown use the same latch object.
        final CountDownLatch latch = NTESCSDevice.latch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
