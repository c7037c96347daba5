/*
 * Base for one Bluetooth socket session, keyed by a socket id: it keeps the id, the target device
 * address, the socket parameters and the event callback, and runs work on the shared IO executor.
 * Subclasses queue blocking tasks through execute and check isRunning inside them; destroy clears
 * the running flag before calling onDestroy, so those tasks can tell a deliberate close from a
 * failure.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.SocketParam;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public abstract class BluetoothService {

    public static final String TAG = "MRBluetooth#Task";

    private String mSocketId;

    /**
     * Volatile because IO-executor threads read it while destroy writes it from the caller's
     * thread.
     */
    private volatile boolean mRunning = false;

    private BluetoothSocketCallback mCallback;

    private RVExecutorService mExecutorService;

    private SocketParam mSocketParam;

    private String mDeviceId;

    public BluetoothService(String socketId) {
        this.mExecutorService = RVProxy.get(RVExecutorService.class);
        this.mSocketId = socketId;
        this.mRunning = true;
    }

    public void destroy() {
        mRunning = false;
        onDestroy();
    }

    /**
     * Runs the task on the IO executor and logs any Exception it throws instead of passing it to
     * the executor; with no executor service the task is dropped after a debug log.
     */
    protected void execute(final Runnable runnable) {
        if (mExecutorService == null) {
            RVLogger.d(TAG, "ExecutorService is empty");
            return;
        }
        mExecutorService.getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    RVLogger.e(TAG, "execute", e);
                }
            }
        });
    }

    /**
     * Subclass tasks call the callback without a null check, so setCallback must run before any
     * task is queued.
     */
    protected BluetoothSocketCallback getCallback() {
        return mCallback;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public SocketParam getSocketParam() {
        return mSocketParam;
    }

    protected boolean isRunning() {
        return mRunning;
    }

    protected abstract void onDestroy();

    public void setCallback(BluetoothSocketCallback callback) {
        this.mCallback = callback;
    }

    public void setParam(String deviceId, SocketParam param) {
        this.mDeviceId = deviceId;
        this.mSocketParam = param;
    }

    public void setSocketId(String socketId) {
        this.mSocketId = socketId;
    }

    public String socketId() {
        return mSocketId;
    }
}
