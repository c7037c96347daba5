/*
 * Manages a client Bluetooth socket to one remote device whose address and parameters come from
 * setParam. connect builds the socket on first use, checks device type and bonding, connects, and
 * then queues listenSocket, which reads until the stream ends and forwards each chunk to the
 * callback; write sends on its own IO task. Every blocking step runs on the IO executor and
 * reports results only through the callback or listener. A read or connect failure closes and
 * clears mBluetoothSocket, so the next connect creates a fresh socket.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.alibaba.ariver.commonability.bluetooth.bt.BluetoothMethodRouter;
import com.alibaba.ariver.commonability.bluetooth.bt.Response;
import com.alibaba.ariver.commonability.bluetooth.bt.api.BluetoothService;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnSendMessageListener;
import com.alibaba.ariver.commonability.core.util.ConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.IOException;
import java.io.OutputStream;

public class BluetoothSocketService extends BluetoothService {

    private BluetoothDevice mBluetoothDevice;

    private BluetoothSocket mBluetoothSocket;

    public BluetoothSocketService(String socketId) {
        super(socketId);
    }

    /**
     * Close failures are ignored; callers clear their reference afterwards either way.
     */
    private void closeSocket(BluetoothSocket socket){
        if(socket == null){
            return;
        }
        try {
            socket.close();
            RVLogger.d(TAG, "socket close");
        } catch (IOException e) {
        }
    }

    /**
     * 监听服务端消息
     */
    private void listenSocket(){
        execute(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                    return;
                }
                // The buffer is 1024 bytes, raised to the socket's maximum receive packet size on
                // API 23+: a maximum of 990 keeps 1024, a maximum of 4096 gives 4096.
                int bufferLength = 1024;
                if (Build.VERSION.SDK_INT >= 23) {
                    bufferLength = Math.max(bufferLength, mBluetoothSocket.getMaxReceivePacketSize());
                }
                byte[] bf = new byte[bufferLength];
                try {
                    getCallback().onListening(socketId());
                    while (true) {
                        // Blocks until data arrives; -1 means the stream ended, which ends the
                        // task without a callback.
                        int len = mBluetoothSocket.getInputStream().read(bf);
                        if (len == -1) {
                            break;
                        }
                        RVLogger.d(TAG, "receive#len" + len + "; size:" + bufferLength);
                        // Copies just the bytes read, so each callback gets its own array while bf
                        // is reused by the next read.
                        byte[] data = new byte[len];
                        System.arraycopy(bf, 0, data, 0, len);
                        getCallback().onMessage(socketId(), data);
                    }
                }catch (IOException e){
                    // destroy clears the running flag before closing the socket, so an exception
                    // after destroy is the expected result of that close and is not reported.
                    if(!isRunning()){
                        RVLogger.d(TAG, "socket has closed");
                        return;
                    }
                    closeSocket(mBluetoothSocket);
                    // Clearing the reference makes isConnected false and lets the next connect
                    // build a new socket.
                    mBluetoothSocket = null;
                    //内部异常导致的失败回调
                    getCallback().onError(socketId(), Response.SERVER_SOCKET_INTERRUPTED);
                    RVLogger.d(TAG, "server socket has intercepted");
                }
            }
        });
    }

    public void connect(){
        execute(new Runnable() {
            @Override
            public void run() {
                // The socket is created when none is held. createBluetoothSocket reports its
                // own error through the callback.
                if (mBluetoothSocket == null) {
                    if(!createBluetoothSocket()) {
                        RVLogger.d(TAG, "BluetoothSocket is null");
                        return;
                    };
                }
                // The device is set by createBluetoothSocket; after this, an unbonded device is
                // rejected unless the config key ta_bluetooth_enable_pair is false (it defaults to
                // true).
                if (mBluetoothDevice == null) {
                    getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
                    return;
                }
                //判断是否配对
                if (mBluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED
                        && ConfigService.getBoolean("ta_bluetooth_enable_pair", true)) {
                    //设备未配对
                    getCallback().onError(socketId(), Response.NOT_PAIR);
                    return;
                }
                // An already connected socket returns here, so a repeated connect starts no second
                // listener.
                if(mBluetoothSocket.isConnected()){
                    //当前已经连接了socket,无需重复连上
                    return;
                }
                try {
                    // Blocks this IO thread until it succeeds or throws; on success the callback
                    // gets the current connected state, with CONNECT_ERROR as the error code to
                    // use.
                    mBluetoothSocket.connect();
                    getCallback().onSocketStateChanged(socketId(), mBluetoothSocket.isConnected(), Response.CONNECT_ERROR);
                } catch (IOException e) {
                    // Failure closes and drops the socket so a retry starts again from
                    // createBluetoothSocket.
                    closeSocket(mBluetoothSocket);
                    mBluetoothSocket = null;
                    RVLogger.e(TAG, "connect", e);
                    getCallback().onError(socketId(), Response.CONNECT_ERROR);
                    //连接失败直接返回，不监听
                    return;
                }
                //监听服务端消息
                listenSocket();
            }
        });

    }

    /**
     * Returns true only when a socket was built; each false path first reports one error through
     * the callback. For example, an address failing the adapter's format check gives
     * ILLEGAL_DEVICE_ADDRESS, an LE-only device on API 18+ gives DEVICE_NOT_SUPPORT, and a null
     * parameter, a null socket or an exception from the router each give UNKNOWN_SOCKET_PARAM.
     */
    public boolean createBluetoothSocket(){
        if(!BluetoothAdapter.checkBluetoothAddress(getDeviceId())){
            getCallback().onError(socketId(), Response.ILLEGAL_DEVICE_ADDRESS);
            return false;
        }
        mBluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getDeviceId());
        if(mBluetoothDevice == null){
            getCallback().onError(socketId(), Response.DEVICE_NOT_FOUND);
            return false;
        }
        // Only classic or dual-mode devices pass; the type is checked only on API 18 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC &&
                mBluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_DUAL) {
            getCallback().onError(socketId(), Response.DEVICE_NOT_SUPPORT);
            return false;
        }
        if(getSocketParam() != null){
            try {
                mBluetoothSocket = BluetoothMethodRouter.createBluetoothSocket(mBluetoothDevice, getSocketParam());
                if(mBluetoothSocket == null){
                    getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
                    return false;
                }
                return true;
            }catch (Exception e){
                RVLogger.e(TAG, "createBluetoothSocket", e);
            }
        }
        // Reached when getSocketParam() is null or the router threw.
        getCallback().onError(socketId(), Response.UNKNOWN_SOCKET_PARAM);
        return false;
    }

    public BluetoothSocket getBluetoothSocket() {
        return mBluetoothSocket;
    }

    public boolean isConnected(){
        return mBluetoothSocket != null && mBluetoothSocket.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Closing the socket makes a pending read in the listener throw, which it ignores because
        // destroy has already cleared the running flag.
        if(mBluetoothSocket == null){
            return;
        }
        try {
            mBluetoothSocket.getInputStream().close();
            mBluetoothSocket.getOutputStream().close();
            mBluetoothSocket.close();
        } catch (IOException e) {
            RVLogger.e(TAG, "onDestroy", e);
        }
    }

    public void write(final byte[] data, final OnSendMessageListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Same connected check as the listener; a failed write is reported twice, to the
                // callback as WRITE_ERROR and to the listener as a failed send.
                if (mBluetoothSocket == null || !mBluetoothSocket.isConnected()) {
                    getCallback().onError(socketId(), Response.NOT_CONNECTED);
                    return;
                }
                try {
                    OutputStream outputStream = mBluetoothSocket.getOutputStream();
                    outputStream.write(data);
                    outputStream.flush();
                    listener.onSendMessage(socketId(), true, Response.success());
                } catch (IOException e) {
                    getCallback().onError(socketId(), Response.WRITE_ERROR);
                    listener.onSendMessage(socketId(), false, Response.error(Response.WRITE_ERROR));
                }
            }
        });
    }
}
