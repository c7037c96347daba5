/*
 * Shared host for camera scan pages. It owns the ScanCodeView, registers itself as that view's
 * listeners, and sends decoded text to the scan result handler under the page's scan id. init
 * binds the view, inflates a subclass overlay, applies two remote-config switches, then creates
 * the decoder and reads the scan id. onDestroy undoes each step and unregisters the scan id from
 * the task registry. A tracker records start, preview ready, decode times, success and end.
 * Permission changes show or dismiss a settings dialog, and a scan failure shows an error dialog
 * whose dismissal restarts scanning.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.platform.scan.kernal.host.ScanHostView;
import com.cytavel.platform.scan.kernal.task.ScanTaskRegistry;
import com.cytavel.platform.scan.kernal.state.ResultStore;
import com.cytavel.platform.scan.kernal.state.ScanResultHandler;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.rentcar.R;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.ScanTracker;
import com.cytavel.scancode.decoding.DecodeHelper;

import java.util.List;

public abstract class BaseScanActivity extends BaseActivity implements ScanHostView, ScanCodeView.CameraPermissionListener,
        ScanCodeView.PreviewReadyListener, ScanCodeView.ScanResultListener, ScanCodeView.DecodeTimeListener,
        ScanCodeView.ToggleLightListener {

    protected ScanCodeView scanCodeView;

    private FrameLayout customViewContainer;

    /**
     * Holds the text of the most recent scan result.
     */
    private String lastResult;

    /**
     * Tagged "base" and handed to the scan view in init.
     */
    protected ScanTracker tracker = new ScanTracker().withTag("base");
    private DecodeHelper decoder;
    private EasyBikeDialog permissionDialog;
    private EasyBikeDialog errorDialog;

    /**
     * Read once at the end of init and used for result handling and task unregistration, so a
     * subclass's getScanId must work by then.
     */
    private String scanId = "";

    protected void setLabelText(final String text) {
        scanCodeView.getViewfinderView().setLabelText(text, false);
    }

    protected void toggleLight(boolean isOn) {
        scanCodeView.toggleLight(isOn);
    }

    /**
     * @return 扫码页的ID
     */
    protected abstract String getScanId();

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_base_layout;
    }

    @Override
    protected void init() {
        super.init();
        customViewContainer = findViewById(R.id.custom_view);
        scanCodeView = findViewById(R.id.scan_code_view);
        scanCodeView.setTracker(tracker);
        scanCodeView.setOnScanCodeListener(this);
        scanCodeView.setSpeedListener(this);
        scanCodeView.setOnToggleLightListener(this);
        scanCodeView.setCameraPermissionListener(this);
        scanCodeView.setOnPreviewReadyListener(this);

        // The page's overlay first: the configuration steps below look up its views.
        inflateContentView();
        // Must run after scanCodeView is bound, because both configuration steps call it (each on
        // its own: a page that takes over the full-screen step keeps its options step).
        configAbOptions();
        initFullScreen();

        // Created after the view setup and released in onDestroy.
        decoder = new DecodeHelper(this);
        scanId = getScanId();
    }

    protected void initFullScreen() {
        try {
            // Remote switch with a default of false. Any throwable, such as config being
            // unavailable, skips the call and keeps the view's own setting.
            Tweak<Boolean> tweak = ConfigCenterManager.getInstance().getGreyTweaks().getTweak("scancode_fullscreen", false);
            scanCodeView.enableFullScreenScan(tweak.getValue());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPermissionDenied() {
        // Closes any open dialog first, so the showing check in showCameraAuthDialog passes and a
        // fresh dialog is built.
        dismissCameraAuthDialog();
        showCameraAuthDialog();
    }

    @Override
    public void onPermissionGranted() {
        dismissCameraAuthDialog();
    }

    @Override
    public void onPreviewReady2() {
        tracker.markPreviewReady();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with markEnd in onDestroy.
        tracker.markStart();
    }

    @Override
    protected void onDestroy() {
        // The null checks let teardown run even when init did not reach these assignments.
        if (decoder != null) {
            decoder.release();
        }
        if (scanCodeView != null) {
            scanCodeView.onScanDestroy();
            // Turns the light off and disables auto light once the scan view is torn down.
            scanCodeView.toggleLight(false);
            scanCodeView.setAutoLight(false);
        }
        ScanTaskRegistry.unregister(scanId);
        tracker.markEnd();
        dismissCameraAuthDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops while the page is in the background; onResume restarts it through the
        // scan view.
        pauseScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scanCodeView.onScanResume();
    }

    @Override
    public Context getContext3() {
        return BaseScanActivity.this;
    }

    @Override
    public Activity getActivity() {

        return this;
    }

    @Override
    public void onScanResult(int recognizedMark, String result) {
        // Stores the text in the shared ResultStore before handling, then passes it on with this
        // page as host and the scan id read in init.
        ResultStore.INSTANCE.setResult(result);
        lastResult = result;
        tracker.markScanSuccess();
        ScanResultHandler.handle(0, result, this, this.scanId);
    }

    @Override
    public void onScanError() {
        if (scanCodeView != null) {
            scanCodeView.restartScan();
        }
    }

    public void pauseScanning() {
        if (scanCodeView != null) scanCodeView.onScanPause();
    }

    @Override
    public void onScanFailed() {
        // Built lazily once and reused. Its dismiss listener restarts scanning every time it
        // closes, whether through the button or otherwise.
        if (errorDialog == null) {
            errorDialog = new EasyBikeDialog.Builder(this)
                    .setButtonLayout(2)
                    .setWidthRatio(0.8f)
                    .setCustomView(LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.view_scan_code_error_tips, null))
                    .setConfirmButton(R.string.know, new DialogInterface.OnClickListener() {
                        private final ClickThrottle clickThrottle = new ClickThrottle();

                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            if (!clickThrottle.isNotDoubleTap()) {
                                return;
                            }
                            dialogInterface.dismiss();
                        }
                    }).create();
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onScanError();
                }
            });
        }
        // Repeated failures do not stack a second copy of the dialog.
        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    protected void toggleFlashlight() {
        scanCodeView.toggleLight();
    }

    protected boolean isFlashlightOn() {
        return scanCodeView.isLightOpen();
    }

    @Override
    public void onMultiScanResult(int recognizedMark, List<String> result) {

    }

    @Override
    public void restoreState(Bundle bundle) {
        // With a bundle, its extras become RESULT_OK data. With null, no result is set here, and
        // the page closes with any result set earlier.
        if (bundle != null) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onDecodeTime(int i, String s, long l) {
        tracker.recordDecodeTime(l);
    }

    @Override
    public void onMultiDecodeTime(int i, long l) {

    }

    protected int getScanLayoutId() {
        // Default of -1 means no overlay; inflateContentView returns early for any negative id.
        return -1;
    }

    /**
     * @param isOn 当前闪光灯状态
     */
    @Override
    public void onLightToggled(boolean isOn) {

    }

    protected void inflateContentView() {
        try {
            int layoutId = getScanLayoutId();
            if (layoutId < 0) return;

            // Inflated without a parent and then replaces the container's children. A failure is
            // logged, and the page continues without an overlay.
            View resultView = LayoutInflater.from(this).inflate(layoutId, null);
            if (customViewContainer != null && resultView != null) {
                customViewContainer.removeAllViews();
                customViewContainer.addView(resultView);
            }
        } catch (Exception e) {
            LogUtils.logWithThrowable("ScanCodeActivity", e);
        }
    }

    protected void configAbOptions() {
        try {
            // Module switch that defaults to true; a null value is also treated as true.
            Boolean closeDriver = ConfigCenterManager.getInstance().getModuleTweak("Platform").get("scancode_opt_close_driver", true);
            if (closeDriver == null) {
                closeDriver = true;
            }
            scanCodeView.setAbOptCloseDriver(closeDriver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showCameraAuthDialog() {
        // A page that is already finishing gets no dialog.
        if (isFinishing()) return;
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(R.string.camera_auth_message));
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        builder.setConfirmButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            private final ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
                // Opens the app's system settings, where the camera permission can be granted.
                SystemUtils.openAppSettings(BaseScanActivity.this);
            }
        });
        // The builder is made either way, but while a dialog is showing no second one is created.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = builder.create();
        permissionDialog.show();
    }

    protected void dismissCameraAuthDialog() {

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }
}
