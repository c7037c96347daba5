/*
 * Collects devices found by classic Bluetooth discovery and reports them to a listener, either as
 * each one is found or in batches every interval milliseconds. Each ACTION_FOUND becomes a mirror
 * stored in ScannerHandler, keyed by deviceId plus type. When discovery finishes, this class
 * restarts it and re-registers itself, so scanning continues until unregisterReceiver; the first
 * discovery run is not started here. Call onCreate, then setOnDeviceFoundListener, then
 * registerReceiver, which copies the listener into the handler and arms the flush timer.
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
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.ariver.commonability.bluetooth.bt.api.LifeCycle;
import com.alibaba.ariver.commonability.bluetooth.bt.api.OnDeviceFoundListener;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver implements LifeCycle {

    private static final String TAG = "MRBluetooth#BluetoothDiscoveryReceiver";

    private Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    private ScannerHandler mScannerHandler;

    private OnDeviceFoundListener mListener;

    /**
     * Holds the scan results and the reporting policy. Its FLUSH_DATA message re-sends itself
     * every mInterval ms until cancelFlush.
     */
    private static class ScannerHandler extends Handler {
        private static final int FLUSH_DATA = 1;

        private OnDeviceFoundListener mListener;

        /**
         * Devices with keys not yet reported; this queue is filled only when duplicates are not
         * allowed.
         */
        private List<BluetoothDeviceMirror> mIncreasedDeviceMirror = new ArrayList<>();
        /**
         * Latest mirror for each key; a repeat sighting replaces the entry, so RSSI stays current.
         */
        private Map<String, BluetoothDeviceMirror> mDeviceMap = new ArrayMap<>();

        /**
         * 0 reports on every found device; a positive value is the number of milliseconds between
         * batch reports.
         */
        private int mInterval;
        /**
         * True re-reports every stored device on each flush; false reports only keys first seen
         * since the last flush.
         */
        private boolean mAllowDuplicatesKey;

        ScannerHandler(Looper looper) {
            super(looper);
        }

        public void setInterval(int interval) {
            mInterval = interval;
        }

        public void setAllowDuplicatesKey(boolean isAll) {
            mAllowDuplicatesKey = isAll;
        }

        void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
            mListener = listener;
        }

        public Collection<BluetoothDeviceMirror> getScanDevices() {
            return mDeviceMap.values();
        }

        public void clear() {
            if (!mDeviceMap.isEmpty()) {
                mDeviceMap.clear();
            }

            if (!mIncreasedDeviceMirror.isEmpty()) {
                mIncreasedDeviceMirror.clear();
            }
        }

        void addBluetoothDeviceMirror(BluetoothDeviceMirror deviceMirror) {
            if (deviceMirror == null) {
                return;
            }

            // Because the type is part of the key, the same deviceId seen with a different type
            // counts as a separate entry.
            final String key = deviceMirror.deviceId + deviceMirror.type;
            // A key is queued only on its first sighting; later sightings just overwrite the map
            // entry.
            if (!mAllowDuplicatesKey && !mDeviceMap.containsKey(key)) {
                mIncreasedDeviceMirror.add(deviceMirror);
            }
            mDeviceMap.put(key, deviceMirror);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLUSH_DATA:
                    // A timed flush is forced, then the next one is scheduled, so the reports
                    // repeat until cancelFlush removes the message.
                    flush(true);
                    prepareNextFlush();
                    break;
                default:
                    break;
            }
        }

        void flush(boolean force) {
            // With a positive interval, the unforced calls made on each found device do nothing,
            // and only timed flushes report.
            if (mInterval != 0 && !force) {
                return;
            }

            if (mListener == null) {
                return;
            }

            if (mIncreasedDeviceMirror.isEmpty() && mDeviceMap.isEmpty()) {
                return;
            }

            final List<BluetoothDeviceMirror> devices = new ArrayList<>();

            if (mAllowDuplicatesKey) { // 重复添加
                // For example, with three stored devices every flush reports all three again, even
                // if nothing new was found.
                devices.addAll(mDeviceMap.values());
            } else { // 新增设备添加
                devices.addAll(mIncreasedDeviceMirror);
                // The queue is cleared after copying, so each new key is reported once.
                mIncreasedDeviceMirror.clear();
            }

            if (devices.isEmpty()) {
                return;
            }

            RVLogger.d(TAG, "flush data:" + devices.size());
            mListener.onDeviceFound(devices);
        }

        private void cancelFlush() {
            removeMessages(FLUSH_DATA);
        }

        private void prepareNextFlush() {
            if (mInterval == 0) { // 实时上报
                return;
            }
            // For example, an interval of 500 runs the next flush 500 ms later on the main looper.
            sendEmptyMessageDelayed(FLUSH_DATA, mInterval);
        }

    }

    public Collection<BluetoothDeviceMirror> getDeviceMirrors() {
        return mScannerHandler.getScanDevices();
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Receivers registered without a handler also get broadcasts on the main thread, so
        // onReceive and timed flushes never touch the handler's lists at the same time.
        mScannerHandler = new ScannerHandler(Looper.getMainLooper());

    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        mContext = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                RVLogger.d(TAG, "start discovery");
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                RVLogger.d(TAG, "finish discovery");
                // On each finish, discovery is cancelled and restarted, and the receiver is
                // unregistered and registered again, which keeps a single registration.
                mBluetoothAdapter.cancelDiscovery();
                mBluetoothAdapter.startDiscovery();
                unregisterReceiverInner();
                registerReceiverInner();
                break;
            case BluetoothDevice.ACTION_FOUND:
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device == null) {
                    return;
                }

                BluetoothDeviceMirror deviceMirror;

                deviceMirror = BluetoothDeviceMirror.createMirror(device);
                // getShort returns 0 when the RSSI extra is absent, and a missing extras bundle
                // also gives 0.
                deviceMirror.RSSI = intent.getExtras() != null ?
                    intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI) : 0;

                mScannerHandler.addBluetoothDeviceMirror(deviceMirror);

                // This reports at once only when the interval is 0; otherwise the device waits for
                // the next timed flush.
                mScannerHandler.flush(false);

                break;
            default:
                break;
        }

    }

    public void registerReceiver(boolean allowDuplicatesKey, int interval) {

        if (mContext == null) {
            return;
        }

        // This also cancels a pending timed flush, so an earlier run's timer does not carry over.
        unregisterReceiver();

        // Each registration starts with empty results, so devices from an earlier scan are
        // reported again as new.
        mScannerHandler.clear();
        mScannerHandler.setInterval(interval);
        mScannerHandler.setAllowDuplicatesKey(allowDuplicatesKey);
        // The listener is copied here, so setOnDeviceFoundListener takes effect only at the next
        // registerReceiver.
        mScannerHandler.setOnDeviceFoundListener(mListener);
        registerReceiverInner();
        // The first timed flush happens one interval after registration; with an interval of 0 no
        // timer is set.
        mScannerHandler.prepareNextFlush();
    }

    public void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
        mListener = listener;
    }

    public void unregisterReceiver() {
        RVLogger.d(TAG, "unregisterReceiver");
        unregisterReceiverInner();
        // Collected devices are kept, so getDeviceMirrors still returns them after scanning stops.
        mScannerHandler.cancelFlush();
    }

    private void registerReceiverInner() {
        RVLogger.d(TAG, "registerReceiverInner");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        mContext.registerReceiver(this, intentFilter);
        mRegistered = true;
    }

    private void unregisterReceiverInner() {
        // The flag makes this safe to call when not registered, as unregisterReceiver and the
        // discovery-finished path both do.
        if (!mRegistered) {
            return;
        }

        mContext.unregisterReceiver(this);
        mRegistered = false;
    }

    private volatile boolean mRegistered;

}
