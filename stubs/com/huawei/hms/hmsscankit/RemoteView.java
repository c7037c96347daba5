// Stand-in for the Huawei scan kit's camera scan view (com.huawei.hms:scan, served only from Huawei's
// own repository): the back camera's preview on a SurfaceView, each preview frame read with ZXing
// (every code in it) on a decode thread while the scan runs (between onStart and onStop). Codes
// whose centre lies in the bounding box go to the result callback; a dark picture (mean brightness
// under a fifth) is told to the light callback; the torch is switched through the camera's flash.
package com.huawei.hms.hmsscankit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.List;

public class RemoteView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int DARK_LUMA = 51;

    private final Rect boundingBox;
    private final boolean returnBitmap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView surfaceView;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    private boolean hasSurface;
    private boolean started;
    private volatile boolean scanning;
    private volatile boolean decoding;
    private Boolean dark;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightCallback;
    private OnErrorCallback errorCallback;

    private RemoteView(Context context, Rect boundingBox, boolean returnBitmap) {
        super(context);
        this.boundingBox = boundingBox;
        this.returnBitmap = returnBitmap;
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;
        private boolean returnBitmap;

        public Builder setContext(Activity activity) {
            context = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            boundingBox = rect;
            return this;
        }

        /** The code types to read (a bit mask); ZXing reads every type here. */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public Builder enableReturnBitmap() {
            returnBitmap = true;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, returnBitmap);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        lightCallback = callback;
    }

    public void setOnErrorCallback(OnErrorCallback callback) {
        errorCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        decodeThread = new HandlerThread("remote-view-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    public void onStart() {
        started = true;
        scanning = true;
        openCamera();
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void onStop() {
        scanning = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void onResume() {
        if (started) {
            openCamera();
        }
    }

    public void onPause() {
        closeCamera();
    }

    public void onDestroy() {
        started = false;
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
        }
    }

    /** Whether the torch is on. */
    public boolean getLightStatus() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    public void switchLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(getLightStatus() ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    private void openCamera() {
        if (camera != null || !hasSurface) {
            return;
        }
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (errorCallback != null) {
                errorCallback.onError(1);
            }
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            if (scanning) {
                camera.startPreview();
            }
        } catch (Exception e) {
            closeCamera();
            if (errorCallback != null) {
                errorCallback.onError(2);
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera frameCamera) {
        if (!scanning || decoding || decodeHandler == null) {
            return;
        }
        decoding = true;
        final Camera.Size size = frameCamera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        decodeHandler.post(() -> {
            try {
                decode(data, width, height, viewWidth, viewHeight);
            } finally {
                decoding = false;
            }
        });
    }

    /** On the decode thread. */
    private void decode(byte[] data, int width, int height, int viewWidth, int viewHeight) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        long sum = 0;
        int samples = 0;
        for (int i = 0; i < width * height; i += 97) {
            sum += data[i] & 0xFF;
            samples++;
        }
        final boolean isDark = samples > 0 && sum / samples < DARK_LUMA;
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            results = new Result[0];
        } finally {
            reader.reset();
        }
        final List<HmsScan> scans = new ArrayList<>();
        for (Result result : results) {
            Rect border = border(result.getResultPoints(), width, height, viewWidth, viewHeight);
            if (boundingBox == null || border == null || boundingBox.contains(border.centerX(), border.centerY())) {
                Bitmap bitmap = returnBitmap ? Bitmap.createBitmap(source.renderThumbnail(),
                        source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888) : null;
                scans.add(new HmsScan(result.getText(), border, bitmap));
            }
        }
        mainHandler.post(() -> {
            if (lightCallback != null && (dark == null || dark != isDark)) {
                dark = isDark;
                lightCallback.onVisibleChanged(isDark);
            }
            if (scanning && !scans.isEmpty() && resultCallback != null) {
                resultCallback.onResult(scans.toArray(new HmsScan[0]));
            }
        });
    }

    /** The code's box on the view: the landscape frame is shown turned a quarter clockwise. */
    private static Rect border(ResultPoint[] points, int width, int height, int viewWidth, int viewHeight) {
        if (points == null || points.length == 0 || viewWidth == 0 || viewHeight == 0) {
            return null;
        }
        Rect rect = null;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            int x = (int) ((height - point.getY()) * viewWidth / height);
            int y = (int) (point.getX() * viewHeight / width);
            if (rect == null) {
                rect = new Rect(x, y, x, y);
            } else {
                rect.union(x, y);
            }
        }
        return rect;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (started) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }
}
