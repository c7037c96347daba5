/*
 * Stores IdReader's result for the context in the shared static NTESCSDevice.idResult, then counts
 * down NTESCSDevice.latch whether or not the read succeeded.
 */
package com.netease.mobsec.device;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class IdFetchTask implements Runnable {

    public final Context context;

    public IdFetchTask(NTESCSDevice device, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            NTESCSDevice.idResult = IdReader.read(context);
        } catch (Exception e) {
            // ignore
        } finally {
            // Kept in finally so a failed read still releases any thread waiting on the latch.
            final CountDownLatch latch = NTESCSDevice.latch;
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
