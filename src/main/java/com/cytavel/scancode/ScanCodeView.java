/*
 * Embeds a camera barcode scanner in a layout: it inflates its own preview surface and viewfinder
 * overlay, opens the camera through CameraManager2 once a surface and camera permission are both
 * present, and hands decoding to a CaptureActivityHandler. Decoded results come back through
 * handleDecode or handleMultiDecode, which play feedback, stop the preview on success, draw result
 * markers and notify listeners with code 0 or -1. The host must call onScanResume, onScanPause and
 * onScanDestroy in lifecycle order; pause closes the camera on a private background thread, and a
 * quick resume cancels that close. The fields handler, hasSurface, requestPermission and paused
 * carry the state that decides which path opens the camera.
 */
package com.cytavel.scancode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.scancode.camera.CameraManager2;
import com.cytavel.scancode.decoding.CaptureActivityHandler;
import com.cytavel.scancode.entity.ScanResult;
import com.cytavel.scancode.helper.ScanResultHelper;
import com.cytavel.scancode.view.ViewfinderView;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own SurfaceHolder.Callback, so camera opening is driven by surfaceCreated whenever
 * the surface did not already exist at resume time.
 */
public class ScanCodeView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Width and height in pixels passed to the viewfinder for each result marker bitmap, so every
     * marker is drawn at 36 by 36.
     */
    public static final int RESULT_BITMAP_WIDTH = 36;
    public static final int RESULT_BITMAP_HEIGHT = 36;

    private static final String TAG = "ScanCode";

    private SurfaceView surfaceView;

    private ViewfinderView viewfinderView;

    /**
     * True between surfaceCreated and surfaceDestroyed; onScanResume reads it to decide whether to
     * open the camera directly or wait for the callback.
     */
    private boolean hasSurface;
    private SensorManager sensorManager;

    private boolean autoLight;
    private String labelText;

    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private boolean playBeep;
    private int beepResId = com.cytavel.rentcar.R.raw.beep;
    private boolean vibrate;

    /**
     * Non-null only while a camera session is active: created in openCamera after the driver
     * opens, and set back to null by pause and destroy.
     */
    private CaptureActivityHandler handler;

    private PreviewReadyListener previewReadyListener;
    private ToggleLightListener toggleLightListener;
    private ScanResultListener scanResultListener;
    private DecodeTimeListener decodeTimeListener;
    private CameraPermissionListener cameraPermissionListener;
    //设备自动开灯相关属性
    private boolean lightOn = false;
    /**
     * Compared against the light sensor's first value; a reading at or below it switches the torch
     * on, e.g. 8 turns it on with the default of 10, while 12 does not.
     */
    private int lightThreshold = 10;

    /**
     * Set when the user accepts the permission dialog, so the onScanResume that follows the system
     * permission screen does not open the camera a second time.
     */
    private boolean requestPermission = false; //检查权限时是否需要返回，防止重复打开相机

    private StandardChecker permissionChecker = new StandardChecker(); //自动权限检查

    /***
     * 扫码相关埋点管理类
     */
    private ScanTracker tracker;

    private final HandlerThread scanThread = new HandlerThread("scanCodeThread");
    private final Handler scanHandler;

    /**
     * Starts true and is set false by onScanResume; the close task posted by onScanPause checks it
     * so a resume that arrives first cancels the close.
     */
    private final AtomicBoolean paused = new AtomicBoolean(true); //是否在后台运行

    private AlertDialog permissionDialog; // 自定义权限提示
    private boolean fullScreenScan = false;
    private boolean abOptEnabled = false;
    private boolean closeDriverOnPause = false;
    private boolean disableSoundAndVibration = false;
    /**
     * Value 1 selects the full-screen viewfinder; any other value keeps the framed style.
     */
    private int scanViewType = 0;
    /**
     * Value 0 reports raw text, 1 parses the result and draws its position, 2 turns on batch
     * decoding of several codes.
     */
    private int scanResultType = 0;
    private com.yanzhenjie.platform.d permissionRequest = null;

    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instance field initializers, including sensorListener and restartPreviewRunnable, run after
     * super() and before initAttributes, so a listener is never null when auto light registers it
     * here.
     */
    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
        // The thread is started in the constructor because scanHandler needs its Looper, and
        // getLooper blocks until the thread has created one.
        scanThread.start();
        scanHandler = new Handler(scanThread.getLooper());
    }

    /**
     * Registers for light readings at normal rate; the listener only ever turns the torch on,
     * never off.
     */
    private void enableLightSensor() {
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void initAttributes(AttributeSet attrs) {

        if (attrs != null) {
            // Index 0 of the styleable is read as the auto-light flag and index 1 as the label
            // text.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.ScanCodeView);
            autoLight = typedArray.getBoolean(0, false);
            labelText = typedArray.getString(1);
            typedArray.recycle();
        }

        // The layout must be inflated before viewfinderView is looked up and before setLabelText
        // uses it.
        LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.view_scancode, this);
        // 初始化 CameraManager
        CameraManager2.init(getContext());
        viewfinderView = findViewById(com.cytavel.rentcar.R.id.viewfinder_content);

        hasSurface = false;
        setAutoLight(autoLight);
        if (!TextUtils.isEmpty(labelText)) {
            setLabelText(labelText);
        }

        if (tracker != null) {
            tracker.init();
        }
    }

    /**
     * Needs the SurfaceHolder of the preview surface; callers are surfaceCreated, the resume path
     * with an existing surface, and the permission grant callback.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        boolean hasPermission = permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA);


        trackEvent(ScanTracker.EVENT_OPEN_CAMERA, "handler!=null",
                String.valueOf(handler != null), "hasPermission", String.valueOf(hasPermission));


        // With a live handler and no camera permission, returns before touching the driver.
        if (handler != null && !permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            return;
        }

        // Either exception is tracked, logged and ends the method before the handler is created,
        // so no decoding starts until a later surface or resume path retries.
        try {
            CameraManager2.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("open Driver error" + ioe.getMessage(), "scan_exception"));

            Log.e(TAG, "open Driver error", ioe);
            return;
        } catch (RuntimeException e) {
            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("init camera error: " + e.getMessage(), "scan_exception"));

            Log.e(TAG, "init camera error!", e);
            return;
        }

        trackEvent(ScanTracker.EVENT_CAMERA_OPENED);
        if (handler == null) {
            // Created only once per session, so a second openCamera call reuses the running
            // decoder and does not reset its multi-scan flag.
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            // 结果类型 2 为批量扫码
            boolean isMulti = scanResultType == 2;
            handler.setMultiScanEnabled(isMulti);
        }

        // 根据手机预览显存宽高调整 SurfaceView 尺寸，防止预览时画面拉伸
        if (surfaceView != null) {
            Point point = CameraManager2.get().getCameraResolution();
            if (point != null) {
                // Sizes the SurfaceView to the camera resolution in pixels, e.g. a 1920 by 1080
                // preview gives a 1920 by 1080 surface, so the preview keeps its aspect ratio.
                surfaceView.setLayoutParams(new LayoutParams(point.x, point.y));
            }
        }
    }

    private void trackEvent(String event, String... param) {
        if (tracker != null) {
            tracker.trackEvent(event, param);
        }
    }

    /**
     * More than one result uses the arrow drawable; one result or an empty list uses the dot
     * drawable.
     */
    private void showResultPoints(List<ScanResult> results) {
        Bitmap barcode;
        if (results.size() > 1) {
            barcode = BitmapFactory.decodeResource(getResources(), com.cytavel.rentcar.R.drawable.scan_success_arrow);
        } else {
            barcode = BitmapFactory.decodeResource(getResources(), com.cytavel.rentcar.R.drawable.scan_success_dot);
        }
        viewfinderView.drawResultPoints(barcode, RESULT_BITMAP_WIDTH, RESULT_BITMAP_HEIGHT, results);
    }

    /***
     * 重置是否开灯状态并调用接口change状态为false
     */
    private void resetLightState() {
        lightOn = false;
        if (toggleLightListener != null) {
            toggleLightListener.onLightToggled(false);
        }
    }

    /**
     * 重启扫码
     */
    private void scheduleRestartPreview() {
        removeCallbacks(restartPreviewRunnable);
        postDelayed(restartPreviewRunnable, scanResultType == 0 ? 3000 : 0);
    }

    private void stopScanning() {
        trackEvent(ScanTracker.EVENT_STOP_SCANNING);
        CameraManager2.get().stopPreview();
    }

    /**
     * Builds the player only when sound is wanted and none exists yet, so repeated resumes reuse
     * one prepared player.
     */
    private void initBeepPlayer() {
        if (playBeep && mediaPlayer == null) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(getBeepResId());
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
                assetFileDescriptor.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (Exception e) {
                mediaPlayer.release();
                mediaPlayer = null;
                try {
                    assetFileDescriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private MediaPlayer mediaPlayer;

    /**
     * Runs before the result is checked, so feedback is given for failed decodes as well;
     * disableSoundAndVibration silences both.
     */
    private void playBeepAndVibrate() {
        if (disableSoundAndVibration) {
            return;
        }
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private static final long VIBRATE_DURATION = 200L;

    /**
     * Opening and closing the raw resource tests that the configured id exists; if it cannot be
     * opened the default beep id is used.
     */
    private int getBeepResId() {
        try {
            getResources().openRawResource(beepResId).close();
            return beepResId;
        } catch (Exception e) {
            e.printStackTrace();
            return com.cytavel.rentcar.R.raw.beep;
        }
    }

    /***
     * 启用全屏扫码
     */
    public void enableFullScreenScan(boolean isFullScreen) {
        fullScreenScan = isFullScreen;
    }

    /**
     * Overrides View.getHandler with a narrower return type, so callers of this view get the
     * decoder handler rather than the view's UI handler.
     */
    @Override
    public CaptureActivityHandler getHandler() {
        return handler;
    }

    public int getScanResultType() {
        return scanResultType;
    }

    public int getScanViewType() {
        return scanViewType;
    }

    /***
     * 返回扫码相关埋点管理类
     */
    public ScanTracker getTracker() {
        return tracker;
    }

    /**
     * 返回扫码view
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /***
     * 单个二维码扫码成功回调
     */
    public void handleDecode(Result rawResult, long timestamp) {
        playBeepAndVibrate();
        boolean success;
        int code = -1;
        String scanResult = rawResult.getText();
        if (scanResultType == 0) {
            success = !TextUtils.isEmpty(scanResult);
            if (success) {
                code = 0;
            }
        } else if (scanResultType == 1) {
            ScanResult result;
            // abOptEnabled selects the alternative parser for single results; both receive the
            // current camera resolution to map the result position.
            if (abOptEnabled) {
                result = ScanResultHelper.parseAlternative(rawResult, CameraManager2.get().getCameraResolution());
            } else {
                result = ScanResultHelper.parse(rawResult, CameraManager2.get().getCameraResolution());
            }
            success = result != null;
            if (success) {
                code = 0;
                stopScanning();
                showResultPoints(Collections.singletonList(result));
            }
        } else {
            success = false;
        }
        // The timing listener receives the raw text even when code is -1.
        if (decodeTimeListener != null) {
            decodeTimeListener.onDecodeTime(code, scanResult, timestamp);
        }

        if (scanResultListener != null) {
            scanResultListener.onScanResult(code, scanResult);
        }
    }

    /***
     * 多个二维码扫码成功回调
     */
    public void handleMultiDecode(Result[] rawResults, long timestamp) {
        playBeepAndVibrate();
        int code = -1;
        List<ScanResult> scanResults = new ArrayList<>();
        List<String> scanResultIds = new ArrayList<>();
        boolean success = true;
        for (Result rawResult : rawResults) {
            // Batch results always use ScanResultHelper.parse, whatever abOptEnabled is set to.
            ScanResult result = ScanResultHelper.parse(rawResult, CameraManager2.get().getCameraResolution());
            if (result == null) {
                success = false;
                break;
            }
            scanResults.add(result);
            scanResultIds.add(result.getText());
        }

        if (success) {
            code = 0;
        }

        if (decodeTimeListener != null) {
            decodeTimeListener.onMultiDecodeTime(code, timestamp);
        }

        if (scanResultListener != null) {
            scanResultListener.onMultiScanResult(code, scanResultIds);
        }

        // Preview is stopped and markers drawn only after both listeners have been told about the
        // success.
        if (success) {
            stopScanning();
            showResultPoints(scanResults);
        }
    }

    /**
     * 查询全屏扫码是否启用
     *
     * @return true 代表启用全屏扫码
     */
    public boolean isFullScreenScanEnable() {
        return fullScreenScan;
    }

    /**
     * 获取手电筒是否打开
     */
    public boolean isLightOpen() {
        return lightOn;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach once the permission flow has created permissionRequest.
        if (permissionRequest != null) {
            permissionRequest.c();
        }
    }

    /***
     * 预览显示回调
     */
    public final void onPreviewReady() {
        if (previewReadyListener != null) {
            previewReadyListener.onPreviewReady2();
        }
    }

    /***
     * 销毁扫码
     */
    public void onScanDestroy() {
        // 闪光灯如果打开状态则进行关闭操作
        toggleLight(false);
        // 取消light sensor 监听
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        // 停止子线程handler消息传递
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely still runs a close task already posted by onScanPause, while quit on
            // older versions drops it; after this call later posts to scanHandler are not run.
            scanThread.quitSafely();
        } else {
            scanThread.quit();
        }
        // 停止CaptureHandler解码线程
        removeCallbacks(restartPreviewRunnable);
        if (handler != null) {
            handler.removeCallbacks(restartPreviewRunnable);
            handler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // ViewfinderView资源释放
        viewfinderView.release();
    }

    /***
     * 停止扫码，释放相关资源
     */
    public void onScanPause() {
        trackEvent(ScanTracker.EVENT_PAUSE, "handler!=null", String.valueOf(handler != null));
        // Marking paused before posting lets the background task see the state even if it starts
        // at once.
        paused.compareAndSet(false, true);
        if (handler != null) {
            // The decoder is stopped on the calling thread; only closing the camera driver is
            // moved to scanThread.
            handler.quit();

            handler = null;
        }

        scanHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paused.get()) {
                    trackEvent(ScanTracker.EVENT_CLOSE_DRIVER);
                    // With closeDriverOnPause set, close failures are tracked and swallowed;
                    // otherwise an exception propagates on scanThread.
                    if (closeDriverOnPause) {
                        try {
                            CameraManager2.get().closeDriver();
                        } catch (Exception e) {
                            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("closeDriver error" + e.getMessage(), "scan_exception"));

                            e.printStackTrace();
                        }
                    } else {
                        CameraManager2.get().closeDriver();
                    }
                }
            }
        });
        // Only resets the flag and notifies the listener; the torch itself goes off with the
        // camera close.
        resetLightState();
    }

    /***
     * 开启扫码
     */
    public void onScanResume() {

        // Clearing paused and dropping every pending task on scanHandler cancels a close posted by
        // a pause that has not run yet.
        paused.compareAndSet(true, false);
        scanHandler.removeCallbacksAndMessages(null);

        surfaceView = findViewById(com.cytavel.rentcar.R.id.scanner_view);

        trackEvent(ScanTracker.EVENT_RESUME, "surfaceView=null", String.valueOf(surfaceView == null)
                , "handler=null", String.valueOf(handler == null)
                , "hasSurface", String.valueOf(hasSurface)
                , "requestPermission", String.valueOf(requestPermission));

        // Returns early, before sound and vibration are reset, when the layout has no preview
        // surface.
        if (surfaceView == null) {
            return;
        }

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (requestPermission) { //由权限管理返回，相机由权限回调打开
            trackEvent(ScanTracker.EVENT_PERMISSION_RETURN);
            requestPermission = false;
        } else if (handler == null && hasSurface) {
            // 重新激活后，SurfaceHolder 仍然是有效的，因此 surfaceCreated() 不会被再次触发。
            // 手动调用相应的初始化方法
            openCamera(surfaceHolder);
        } else {
            // 设置回调，由回调继续执行初始化操作
            trackEvent(ScanTracker.EVENT_SURFACE_INIT);
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // 重置解码参数，并按铃声模式初始化提示音和震动
        decodeFormats = null;
        characterSet = null;

        // Sound and vibration are reset here on every resume, so values from setSoundOn or
        // setVibrate only last if applied after this call; a silent or vibrate ringer mode still
        // forces sound off.
        playBeep = true;
        AudioManager audioService = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepPlayer();
        vibrate = true;

    }

    /***
     * 窗口焦点改变时再开启扫描
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Acts only on gaining focus; the runnable checks focus again when it runs, so losing
        // focus during the 3000 ms delay skips the restart.
        if (hasWindowFocus()) {
            scheduleRestartPreview();
        }
    }

    private Runnable restartPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "restartPreview 111");
            trackEvent(ScanTracker.EVENT_CAMERA_STATE,
                    "widowFocus", String.valueOf(hasWindowFocus()));
            if (hasWindowFocus()) {
                // The camera preview is reset before the decoder is told to restart.
                CameraManager2.get().resetPreview();
                restartPreview();
                Log.i(TAG, "restartPreview 222");
            }
        }
    };

    /**
     * Sends the restart_preview message to the decoder handler; with no active handler, as after a
     * pause, nothing happens.
     */
    public void restartPreview() {
        if (handler != null) {
            handler.removeCallbacks(restartPreviewRunnable);
        }
        if (getHandler() != null) {
            Message message = Message.obtain(getHandler(), com.cytavel.rentcar.R.id.restart_preview);
            message.sendToTarget();
        }
    }

    /***
     * 重新开始扫码
     */
    public void restartScan() {
        Log.i(TAG, "scan code restart scan!!!");
        trackEvent(ScanTracker.EVENT_RESTART_SCAN);
        scheduleRestartPreview();
    }

    /**
     * Must be set before a decode to affect which parser handleDecode uses.
     */
    public void setAbOpt(Boolean enable) {
        abOptEnabled = enable;
    }

    /**
     * Chooses whether the close done on pause catches its exceptions.
     */
    public void setAbOptCloseDriver(Boolean enable) {
        closeDriverOnPause = enable;
    }

    /**
     * Registering again on each true call replaces nothing: a false call unregisters only when a
     * sensor manager was already obtained.
     */
    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
        if (autoLight) { // 当前打开开启灯光状态
            enableLightSensor();
        } else { // 当前关闭开启灯光状态
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        }
    }

    public void setCameraPermissionListener(CameraPermissionListener l) {
        cameraPermissionListener = l;
    }

    public void setDisableSoundAndVibration(boolean disable) {
        disableSoundAndVibration = disable;
    }

    /**
     * A null label becomes an empty string; the second argument tells the viewfinder whether the
     * result type is anything but plain text.
     */
    public void setLabelText(String text) {
        if (text == null) {
            text = "";
        }
        this.labelText = text;
        viewfinderView.setLabelText(labelText, scanResultType != 0);
    }

    public void setLightValue(int lightValue) {
        lightThreshold = lightValue;
    }

    /***
     * SurfaceView 预览显示回调设置
     */
    public void setOnPreviewReadyListener(PreviewReadyListener v) {
        previewReadyListener = v;
    }

    public void setOnScanCodeListener(ScanResultListener l) {
        scanResultListener = l;
    }

    public void setOnToggleLightListener(ToggleLightListener l) {
        toggleLightListener = l;
    }

    public void setResultClickListener(ViewfinderView.ResultClickListener l) {
        viewfinderView.setResultClickListener(l);
    }

    /**
     * Only type 2 sets the 800 ms decode interval; switching to another type afterwards leaves
     * that interval in place.
     */
    public void setScanResultType(int scanResultType) {
        this.scanResultType = scanResultType;
        // 批量扫码时设置解码间隔
        if (scanResultType == 2) {
            CameraManager2.get().setDecodeDelay(800L);
        }
    }

    /***
     * 设置扫码UI样式，原始红框样式，全屏样式
     * 全屏样式（类型 1）也意味着启用全屏扫码
     */
    public void setScanViewType(int scanViewType) {
        // Type 1 turns full-screen scanning on, but other types do not turn it back off once set.
        this.scanViewType = scanViewType;
        if (scanViewType == 1) {
            enableFullScreenScan(true);
        }
        viewfinderView.enableFullScreen(scanViewType == 1);
    }

    /***
     * 设置声音打开或关闭，默认打开
     */
    public void setSoundOn(boolean soundOn) {
        // A silent or vibrate ringer overrides the request, so true only takes effect in normal
        // ringer mode.
        AudioManager audioService = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundOn = false;
        }
        playBeep = soundOn;
    }

    /***
     * 设置声音资源id，默认R.raw.beep
     */
    public void setSoundResId(int resId) {
        beepResId = resId;
    }

    public void setSpeedListener(DecodeTimeListener l) {
        decodeTimeListener = l;
    }

    /**
     * 设置信息打印埋点类
     */
    public void setTracker(ScanTracker tracker) {
        this.tracker = tracker;
    }

    /***
     * 设置是否震动，默认震动
     */
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Set before the permission check so a later resume knows a valid surface exists even
        // while the dialog is shown.
        if (!hasSurface) {
            hasSurface = true;
        }
        boolean hasPermission = permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA);
        trackEvent(ScanTracker.EVENT_SURFACE_CREATED, "permission", String.valueOf(hasPermission));
        if (!hasPermission) {
            // A dialog from an earlier surface creation is dismissed first so dialogs never stack.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            View permissionView = LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.dialog_view_scan_code, null);
            permissionDialog = new AlertDialog.Builder(getContext()).create();
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
            permissionDialog.show();
            // The custom view is installed after show(), replacing the dialog's default content.
            Window window = permissionDialog.getWindow();
            if (window != null) {
                window.setContentView(permissionView);
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.dimAmount = 0.5f;
                    attributes.horizontalMargin = 0f;
                    Display display = window.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    //设置窗口的宽
                    attributes.width = point.x - 152;
                    //保存修改
                    window.setAttributes(attributes);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    //背景变暗
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    //去掉窗口背景
                    window.setBackgroundDrawable(null);
                }
            }
            Button cancelView = (Button) permissionView.findViewById(com.cytavel.rentcar.R.id.cancelView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cancelView.setStateListAnimator(null);
            }
            cancelView.setOnClickListener(new View.OnClickListener() {
                private final ClickThrottle clickThrottle = new ClickThrottle();

                @Override
                public void onClick(View v) {
                    // Taps that the throttle rejects are ignored, so one quick double tap reports
                    // denial only once.
                    if (!clickThrottle.isNotDoubleTap()) return;
                    permissionDialog.dismiss();
                    if (cameraPermissionListener != null) {
                        cameraPermissionListener.onPermissionDenied();
                    }
                }
            });

            Button okView = (Button) permissionView.findViewById(com.cytavel.rentcar.R.id.okView);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                okView.setStateListAnimator(null);
            }
            okView.setOnClickListener(new View.OnClickListener() {
                private final ClickThrottle clickThrottle = new ClickThrottle();

                @Override
                public void onClick(View v) {
                    if (!clickThrottle.isNotDoubleTap()) return;
                    permissionDialog.dismiss();
                    // Set before the request so the resume that follows the system permission
                    // screen leaves the camera to onGranted.
                    requestPermission = true;
                    // Created on the first OK tap and reused for later ones.
                    if (permissionRequest == null) {
                        permissionRequest = com.yanzhenjie.platform.d.b();
                    }
                    //请求权限
                    permissionRequest.c(getContext(), new com.yanzhenjie.platform.e() {
                        @Override
                        public void onDenied(boolean always, List<String> denied, List<String> explainDenied) {
                            super.onDenied(always, denied, explainDenied);
                            trackEvent(ScanTracker.EVENT_PERMISSION_DENIED);
                            if (cameraPermissionListener != null) {
                                cameraPermissionListener.onPermissionDenied();
                            }
                        }

                        @Override
                        public void onGranted(List<String> granted) {
                            super.onGranted(granted);
                            trackEvent(ScanTracker.EVENT_PERMISSION_GRANTED);
                            // Opens the camera with the holder captured when the surface was
                            // created, then tells the listener, the reverse of the order in the
                            // already-granted branch.
                            openCamera(holder);
                            if (cameraPermissionListener != null) {
                                cameraPermissionListener.onPermissionGranted();
                            }
                        }
                    });
                }
            });
        } else {

            // With permission already present the listener is told before the camera is opened.
            if (cameraPermissionListener != null) {
                cameraPermissionListener.onPermissionGranted();
            }

            openCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        trackEvent(ScanTracker.EVENT_SURFACE_DESTROYED);
        // Clearing the flag makes the next resume register the surface callback instead of opening
        // the camera directly.
        hasSurface = false;
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // Rewinding after each play lets the next start() replay the beep from its beginning.
            player.seekTo(0);
        }
    };

    @SuppressWarnings("unused")
    public void toggleLight() {
        toggleLight(!lightOn);
    }

    /**
     * With no open camera it returns without changing lightOn or notifying; lightOn is updated
     * only after the flash mode was applied without an exception.
     */
    public void toggleLight(boolean isOn) {
        try {
            Camera camera = CameraManager2.get().getCamera();
            if (camera == null) {
                return;
            }
            if (isOn) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview(); //没有开始预览灯光不开启

                trackEvent(ScanTracker.EVENT_CAMERA_STATE, "lightOn");
                if (toggleLightListener != null) {
                    toggleLightListener.onLightToggled(true);
                }
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                trackEvent(ScanTracker.EVENT_LIGHT_OFF, "lightOff");
                if (toggleLightListener != null) {
                    toggleLightListener.onLightToggled(false);
                }
            }
            lightOn = isOn;
        } catch (Exception e) {
            HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("camera toggle light error:" + e.getMessage(), "scan_exception"));

            Log.e(TAG, "camera toggle light error", e);
        }
    }

    //设备自动开灯相关属性
    private SensorEventListener sensorListener = new SensorEventListener() {
        // Latches once the torch has actually turned on, so later dark readings from this listener
        // never toggle it again, even after the torch is switched off.
        private boolean toggled = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float value = event.values[0];
                // A failed toggle leaves lightOn false, so the next dark reading tries again.
                if (!toggled && value <= lightThreshold) {
                    toggleLight(true);

                    if (lightOn) {
                        toggled = true;
                    }
                }
            } catch (Exception e) {
                HiUbtManager.getInstance().trackEvent(new CustomUbtEvent("onSensorChanged()" + e.getMessage(), "scan_exception"));

                Log.i(TAG, "auto light error ==> ", e);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Used by the permission dialog: granted is reported on an existing or newly granted
     * permission, denied on cancel or refusal.
     */
    public interface CameraPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * Code is 0 for success and -1 for failure; time is the timestamp passed in by the decoder.
     */
    public interface DecodeTimeListener {
        /***
         * 单个二维码扫描时间回调
         */
        void onDecodeTime(int code, String result, long time);

        /***
         * 多个个二维码扫描时间回调
         */
        void onMultiDecodeTime(int code, long time);
    }

    public interface PreviewReadyListener {
        /***
         * 相机预览界面显示回调
         */
        void onPreviewReady2();
    }

    /**
     * Code 0 means the text or ids are usable; -1 means decoding or parsing failed.
     */
    public interface ScanResultListener {
        /***
         * 单个二维码扫描返回结果
         */
        void onScanResult(int code, String result);

        /***
         * 多个二维码扫描返回结果
         */
        void onMultiScanResult(int code, List<String> results);
    }

    /**
     * Called with the new torch state after each toggle and with false when the view is paused.
     */
    public interface ToggleLightListener {
        void onLightToggled(boolean isOpen);
    }
}
