package com.cytavel.helloscan.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cytavel.bundlelibrary.business.scancode.CaptureActivityTest;
import com.cytavel.helloscan.ScanSuccessListener;
import com.cytavel.rentcar.R;
import com.huawei.hms.hmsscankit.RemoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The new scan page's view: created by its page with the camera allowed, it starts the scanner
 * (the scan kit's camera view) and hands the page the first code the camera shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloScanViewTest {

    @Test
    public void theCameraCodeReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HelloScanView view = new HelloScanView(page);
        page.setContentView(view);
        final List<String> read = new ArrayList<>();
        view.setDisableSoundAndVibration(true);
        view.setOnScanSuccess(new ScanSuccessListener() {
            @Override
            public void onSuccess(String result) {
                read.add(result);
            }
        });

        view.onCreate(page, null);
        RemoteView scanner = (RemoteView) ((ViewGroup) view.findViewById(R.id.rim1)).getChildAt(0);
        SurfaceView surface = (SurfaceView) scanner.getChildAt(0);
        ShadowSurfaceView shadowSurface = Shadow.extract(surface);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowSurface.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        scanner.onPreviewFrame(CaptureActivityTest.frameShowing("helloscan:8800123", size.width, size.height), camera);
        long end = System.currentTimeMillis() + 10_000;
        while (read.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("[helloscan:8800123]", read.toString());
        view.onDestroy();
        camera.release();
    }
}
