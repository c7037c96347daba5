/*
 * Runs a one-off connectivity check on the I/O pool and, when the device reports a network, hands
 * the app context to the callback.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.corebundle.net.command.contract.NetTestListener;

public class NetTestCommand extends AbstractIOCommand implements NetTestListener {
    private static volatile boolean running = false;
    private NetTestCallback netTestCallback;

    public NetTestCommand(Context context, NetTestCallback callback) {
        super(context);
        netTestCallback = callback;
    }

    @Override
    public void run() {
        // The static flag is shared by all instances, so while one test runs any other returns at
        // once without calling its callback.
        synchronized (NetTestCommand.class) {
            if (running) {
                return;
            }
            running = true;
        }
        Logger.d("TestNetCommandImpl", "test net command run");
        if (NetworkUtil.isNetworkConnected(appContext)) {
            if (netTestCallback != null) {
                netTestCallback.textNetCallback(appContext);
            }
        }
        running = false;
    }
}
