/*
 * Wraps a BluetoothGatt handle and offers reflective helpers around it. reflectConnect looks up
 * BluetoothDevice.connectGatt with a transport argument at run time and returns null if the lookup
 * or call fails; refreshDevice invokes BluetoothGatt.refresh, a method outside the public API, and
 * logs its result. The connectGatt overloads return the stored handle, and onDestroy disconnects,
 * refreshes and closes it in that order.
 */
package com.alibaba.ariver.commonability.bluetooth.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.lang.reflect.Method;

public class BLEDevice {

    private static final String TAG = "MRBluetooth#BLEDevice";

    private BluetoothGatt mBluetoothGatt;

    private int mRetryCount = 0;


    private static BluetoothGatt reflectConnect(BluetoothDevice device, Context context, boolean autoConnect, BluetoothGattCallback callback, int transport){
        BluetoothGatt gatt = null;
        try {
            Method connectGatt = BluetoothDevice.class.
                    getMethod("connectGatt", Context.class, boolean.class, BluetoothGattCallback.class, int.class);
            gatt = (BluetoothGatt) connectGatt.invoke(device, context, autoConnect, callback, transport);
        } catch (Exception e) {
            RVLogger.e(TAG, "Failed to reflect connectGatt method", e);
        }
        return gatt;
    }

    /**
     * 更新内部缓存
     */
    public static void refreshDevice(BluetoothGatt gatt) {
        try {
            Method refreshMethod = BluetoothGatt.class.getMethod("refresh");
            if (refreshMethod != null && gatt != null) {
                // refresh returns a Boolean; any reflective exception is caught and logged, so
                // this method never throws.
                boolean success = ((Boolean) refreshMethod.invoke(gatt)).booleanValue();
                RVLogger.d(TAG, "refreshDeviceCache, is success:  " + success);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "exception occur while refreshing device: ", e);
        }
    }

    public BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
        // Transport 0 is BluetoothDevice.TRANSPORT_AUTO.
        return connectGatt(context, autoConnect, callback, 0);
    }

    public BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
        return mBluetoothGatt;
    }

    protected void onDestroy() {
        mBluetoothGatt.disconnect();
        // Refresh runs before close because the handle cannot be used once closed.
        refreshDevice(mBluetoothGatt);
        mBluetoothGatt.close();
    }
}
