package com.cytavel.platform.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.networking.ShadowNativeKeys;
import com.cytavel.platform.scan.v2.NewPlatformScanActivity;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The scan page with Bluetooth off: it shows the Bluetooth tip; the tip's confirm turns Bluetooth on,
 * and the system's state broadcast, heard by the scan's Bluetooth state receiver, closes the tip.
 * Turning off instead leaves the tip up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeKeys.class, instrumentedPackages = "com.cytavel.library.encrypt")
public class ScanBluetoothTipTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<NewPlatformScanActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** The scan page as the home opens it, Bluetooth off; its tip. */
    private PopupWindow openWithBluetoothOff() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(adapter()).setEnabled(false);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        ServiceRouter.build(app, "/platform/scan").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(NewPlatformScanActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.scan_bluetooth_tips_default),
                ((TextView) tip.getContentView().findViewById(R.id.tipsTv)).getText().toString());
        return tip;
    }

    private void confirm(PopupWindow tip) {
        tip.getContentView().findViewById(R.id.contentView).performClick();
        PopupWindow enable = shadowOf(app).getLatestPopupWindow();
        assertNotSame(tip, enable);
        enable.getContentView().findViewById(R.id.confirmTv).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(enable.isShowing());
    }

    private void systemSays(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmTurnsBluetoothOnAndItsStateClosesTheTip() {
        PopupWindow tip = openWithBluetoothOff();
        confirm(tip);
        assertTrue(adapter().isEnabled());
        assertTrue(tip.isShowing());

        systemSays(BluetoothAdapter.STATE_ON);
        assertFalse(tip.isShowing());
    }

    @Test
    public void bluetoothTurningOffLeavesTheTip() {
        PopupWindow tip = openWithBluetoothOff();
        confirm(tip);
        systemSays(BluetoothAdapter.STATE_TURNING_OFF);
        assertTrue(tip.isShowing());
    }
}
