/*
 * Forwards ACL connect and disconnect broadcasts for classic Bluetooth devices to one listener, as
 * the device address and a connected flag. Call onCreate and setOnDeviceConnectionListener before
 * registerReceiver; without both, registering does nothing.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.ariver.commonability.bluetooth.bt.api.LifeCycle;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnDeviceConnectionListener;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class BluetoothConnectionReceiver extends BroadcastReceiver implements LifeCycle {

    private static final String TAG = "MRBluetooth#BluetoothConnectionReceiver";

    private Context mContext;

    private OnDeviceConnectionListener mListener;

    private volatile boolean isRegistered;

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (!BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) &&
            !BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            return;
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (device == null) {
            return;
        }

        // From API 18, where getType exists, LE, dual-mode and unknown-type devices are dropped.
        // On older versions every device passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
            device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            RVLogger.d(TAG, "intercept bluetooth type except classic.");
            return;
        }

        boolean isConnected;

        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                isConnected = true;
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                isConnected = false;
                break;
            // This branch cannot run because of the action check above; it keeps isConnected
            // definitely assigned.
            default:
                isConnected = false;
                break;
        }

        RVLogger.d(TAG, "address:" + device.getAddress() + "; isConnected:" + isConnected);

        // The event is logged before this check, so it appears in the log even with no listener
        // set.
        if (mListener == null) {
            return;
        }

        mListener.onConnectionChanged(device.getAddress(), isConnected);
    }

    public void setOnDeviceConnectionListener(OnDeviceConnectionListener listener) {
        mListener = listener;
    }

    public void registerReceiver() {

        // Both are needed; a null listener would make every broadcast end at the listener check in
        // onReceive.
        if (mContext == null || mListener == null) {
            return;
        }

        // Unregistering first keeps a repeated call from registering this receiver twice.
        unregisterReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

        mContext.registerReceiver(this, intentFilter);
        isRegistered = true;
    }

    public void unregisterReceiver() {
        // After a failed or skipped registration this is a no-op, so it can be called freely from
        // onDestroy.
        if (!isRegistered || mContext == null) {
            return;
        }

        mContext.unregisterReceiver(this);
        isRegistered = false;
    }

}
