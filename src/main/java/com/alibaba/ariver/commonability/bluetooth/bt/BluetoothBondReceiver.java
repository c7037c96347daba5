/*
 * Pairs a classic Bluetooth device and reports the outcome to one stored listener.
 * makeBluetoothPair stores the listener and PIN, starts bonding, and posts a timeout task on a
 * handler bound to the looper that called onCreate. Bond-state broadcasts then report success or
 * user denial; the first of these clears the listener and removes the pending timeout, which makes
 * that task a no-op. Pairing-request broadcasts of the PIN variant are answered with the stored
 * PIN. Call onCreate before registerReceiver, and keep the receiver registered while a pairing is
 * pending, or no broadcast result arrives.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.commonability.bluetooth.bt.api.LifeCycle;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnBondStateListener;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothBondReceiver extends BroadcastReceiver implements LifeCycle {

    private static final String TAG = "MRBluetooth#BluetoothBondReceiver";

    private Context mContext;

    private OnBondStateListener mListener;

    private BondHandler mBondHandler;

    private volatile boolean isRegistered;

    private byte[] mPin;

    private static class BondHandler extends Handler {
        BondHandler(Looper looper) {
            super(looper);
        }
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        // Looper.myLooper() is the caller's looper, so onCreate must run on a thread that has one;
        // the timeout task runs on that thread.
        mBondHandler = new BondHandler(Looper.myLooper());
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Only bond-state changes and pairing requests are handled, matching the filter built in
        // registerReceiver.
        if (!BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action) &&
            !BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            return;
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // With no pending pairing the listener is null, so bond changes started elsewhere are
        // ignored and not reported.
        if (device == null || mListener == null) {
            return;
        }

        RVLogger.d(TAG, "onReceive" + action);

        switch (action) {
            case BluetoothDevice.ACTION_PAIRING_REQUEST:
                // When no PIN was supplied, the pairing request is left untouched here.
                if (mPin != null) {
                    handlePairingRequest(intent, device, mPin);
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                handleBondStateChange(device, mListener);
                break;
            default:
                break;
        }

    }

    /**
     * Starts bonding with the device and reports a timeout if bonding does not finish in time.
     *
     * @param device bluetooth device to pair with.
     */
    public void makeBluetoothPair(final BluetoothDevice device,
        byte[] pinCode, int timeout, OnBondStateListener listener) {
        if (device == null || listener == null) {
            return;
        }

        // An already bonded device gets an immediate success; the stored listener and PIN stay as
        // they were.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
            return;
        }

        // These replace any earlier pending request, so only the most recent caller hears later
        // bond-state broadcasts.
        this.mListener = listener;
        this.mPin = pinCode;

        boolean createBondResult = BondUtils.createBond(device);
        RVLogger.d(TAG, "createBond:" + createBondResult);
        if (createBondResult) {

            mBondHandler.sendEmptyMessage(0);

            // The timeout is in milliseconds, for example 10000 fires 10 s later. If no BOND_NONE
            // or BOND_BONDED broadcast has cleared mListener by then, it cancels bonding and
            // reports OPERATION_TIMEOUT.
            mBondHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListener == null) {
                        return;
                    }

                    RVLogger.d(TAG, "bond timeout");
                    BondUtils.cancelBondProcess(device);

                    mListener.onBondStateChanged(
                        device.getAddress(), Response.error(Response.OPERATION_TIMEOUT)
                    );
                }
            }, timeout);

        } else {
            // Failure is reported at once, but the listener stays stored, so a later bond-state
            // broadcast for this device can still reach it.
            listener.onBondStateChanged(device.getAddress(), Response.error(Response.PAIR_EXCEPTION));
        }
    }

    public void cancelBluetoothPair(BluetoothDevice device, OnBondStateListener listener) {

        if (device == null || listener == null) {
            return;
        }

        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            listener.onBondStateChanged(device.getAddress(), Response.success());
            return;
        }

        // The result is reported synchronously from removeBond's return value, without waiting for
        // a bond-state broadcast.
        boolean removeBondRes = BondUtils.removeBond(device);

        listener.onBondStateChanged(device.getAddress(),
            removeBondRes ? Response.success() : Response.error(Response.CANCEL_PAIR_EXCEPTION));
    }

    public List<BluetoothDeviceMirror> getBluetoothPairs() {

        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // A null or empty bonded set yields a new empty list rather than null.
        if (devices == null || devices.isEmpty()) {
            return new ArrayList<>();
        }

        List<BluetoothDeviceMirror> result = new ArrayList<>();

        for (BluetoothDevice device : devices) {
            result.add(BluetoothDeviceMirror.createMirror(device));
        }

        return result;

    }

    private static void handlePairingRequest(Intent intent, BluetoothDevice device, byte[] pin) {

        // A missing variant extra defaults to ERROR and falls to the default branch. Only the PIN
        // variant is answered; passkey and confirmation variants are ignored.
        int variant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);

        switch (variant) {
            case BluetoothDevice.PAIRING_VARIANT_PIN:
                BondUtils.setPin(device, pin);
                break;
            default:
                break;
        }

    }

    /**
     * listener is the value mListener held when the broadcast arrived. It is used after mListener
     * is cleared, so the callback still has a target.
     */
    private void handleBondStateChange(BluetoothDevice device, OnBondStateListener listener) {
        switch (device.getBondState()) {
            // BOND_NONE after a request is reported as USER_DENIED.
            // removeCallbacksAndMessages(null) drops the pending timeout task, so it cannot fire
            // later.
            case BluetoothDevice.BOND_NONE:
                RVLogger.d(TAG, "device none");
                mListener = null;
                mBondHandler.removeCallbacksAndMessages(null);
                listener.onBondStateChanged(device.getAddress(), Response.error(Response.USER_DENIED));
                mBondHandler.sendEmptyMessage(0);
                break;
            // Bonding in progress is only logged, so the timeout stays armed.
            case BluetoothDevice.BOND_BONDING:
                RVLogger.d(TAG, "device bonding");
                break;
            case BluetoothDevice.BOND_BONDED:
                RVLogger.d(TAG, "device boned");
                mListener = null;
                mBondHandler.removeCallbacksAndMessages(null);
                listener.onBondStateChanged(device.getAddress(), Response.success());
                mBondHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    public void registerReceiver() {

        if (mContext == null) {
            return;
        }

        // Unregistering first keeps a repeated call from registering this receiver twice.
        unregisterReceiver();

        final IntentFilter intent = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

        mContext.registerReceiver(this, intent);

        isRegistered = true;

    }

    public void unregisterReceiver() {
        // The flag makes calls made before registration, or repeated calls, no-ops.
        if (!isRegistered) {
            return;
        }

        mContext.unregisterReceiver(this);
        isRegistered = false;
    }

}
