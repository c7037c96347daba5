/*
 * Maps a SocketParam to the matching Android RFCOMM call for classic Bluetooth, giving either a
 * client socket for a device or a listening server socket on an adapter. Only DEVICE_TYPE_CLASSIC
 * params are accepted, and the encrypt and auth flags must be both set or both clear. Client
 * sockets are chosen by exactly one of uuid or port, where port -1 means no port; server sockets
 * need a name and a uuid. Any other combination logs the param as JSON and returns null; the
 * caller gets the socket unconnected and must close it.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Method;

public class BluetoothMethodRouter {

    private static final String TAG = "MRBluetooth#BluetoothMethodRouter";

    /**
     * Returns null for null input or an unmatched param. Exceptions from socket creation or
     * reflection propagate to the caller.
     */
    public static BluetoothSocket createBluetoothSocket(
        BluetoothDevice device, SocketParam socketParam
    ) throws Exception {

        if (device == null || socketParam == null) {
            return null;
        }

        BluetoothSocket socket = null;

        String msg;

        if (socketParam.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) { // Only BT

            // Secure and authenticated by service UUID; the port must be -1 here.
            if (socketParam.encrypt && socketParam.auth &&
                socketParam.port == -1 && socketParam.uuid != null) { // create socket
                socket = device.createRfcommSocketToServiceRecord(socketParam.uuid);
                msg = "createBluetoothSocket: createRfcommSocketToServiceRecord";
            } else if (socketParam.encrypt && socketParam.auth &&
                socketParam.uuid == null && socketParam.port != -1) { // hidden method
                // createRfcommSocket(int) is hidden from the public SDK, so it is looked up and
                // called by reflection with the port as the RFCOMM channel.
                Method m = BluetoothDevice.class.getMethod("createRfcommSocket", int.class);
                m.setAccessible(true);
                socket = (BluetoothSocket)m.invoke(device, socketParam.port);
                msg = "createBluetoothSocket: createRfcommSocket";
            } else if (!socketParam.encrypt && !socketParam.auth &&
                socketParam.port == -1 && socketParam.uuid != null) { // insecure
                socket = device.createInsecureRfcommSocketToServiceRecord(socketParam.uuid);
                msg = "createBluetoothSocket: createInsecureRfcommSocketToServiceRecord";
            } else {
                msg = "createBluetoothSocket: unknown socket param !" + JSON.toJSON(socketParam);
            }

        } else {
            msg = "createBluetoothSocket: unknown socket param !" + JSON.toJSON(socketParam);
        }

        RVLogger.d(TAG, msg);

        return socket;
    }

    public static BluetoothServerSocket listenBluetoothServerSocket(
        BluetoothAdapter adapter, SocketParam socketParam) throws IOException {

        if (adapter == null || socketParam == null) {
            return null;
        }

        BluetoothServerSocket socket = null;

        String msg;

        // The port is not used for server sockets; the name and UUID go into the service record.
        if (socketParam.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) {

            if (!TextUtils.isEmpty(socketParam.name) &&
                socketParam.uuid != null && socketParam.auth && socketParam.encrypt) {

                socket = adapter.listenUsingRfcommWithServiceRecord(socketParam.name, socketParam.uuid);
                msg = "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord";

            } else if (!TextUtils.isEmpty(socketParam.name) &&
                socketParam.uuid != null && !socketParam.auth && !socketParam.encrypt) {

                socket = adapter.listenUsingInsecureRfcommWithServiceRecord(socketParam.name, socketParam.uuid);
                msg = "listenBluetoothServerSocket: listenUsingRfcommWithServiceRecord";
            } else {
                msg = "listenBluetoothServerSocket: unknown socket param !" + JSON.toJSON(socketParam);
            }

        } else {
            msg = "listenBluetoothServerSocket: unknown socket param !" + JSON.toJSON(socketParam);
        }

        RVLogger.d(TAG, msg);

        return socket;
    }

}
