/*
 * Runs a camera barcode scan screen and returns the decoded text to the calling activity. The
 * camera opens only when the preview surface exists and camera permission is held. Both onResume
 * and surfaceCreated reach initCamera, with the hasSurface flag deciding which one does. A
 * successful open creates a CaptureActivityHandler, which later calls back handleDecode. That
 * method beeps and vibrates, puts the text under "result" with RESULT_OK, and finishes. onPause
 * quits the handler and closes the camera, so each resume starts a fresh handler. The torch is
 * switched through the camera held by CameraManager.
 */
package com.cytavel.bundlelibrary.business.scancode;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.scancode.camera.CameraManager;
import com.cytavel.bundlelibrary.business.scancode.decoding.CaptureActivityHandler;
import com.cytavel.bundlelibrary.business.scancode.decoding.InactivityTimer;
import com.cytavel.bundlelibrary.business.scancode.view.ViewfinderView;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.TipHelper;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.rentcar.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class CaptureActivity extends BaseBackActivity implements
        SurfaceHolder.Callback {
    private final static String TAG = "CaptureActivity";

    /**
     * Set by initCamera after the camera opens and cleared in onPause. getHandler returns null
     * while the camera is closed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set and cleared by the surface callbacks. onResume reads it to choose between opening the
     * camera at once and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * decodeFormats and characterSet are both set to null in onCreate and passed unchanged to
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * False when the ringer is in silent or vibrate mode, in which case no media player is built.
     */
    private boolean playBeep;
    private boolean vibrate;
    private LinearLayout flashlightLayout;
    private ImageView flashlightImage;
    private TextView flashlightText;
    private ImageView inputCodeImage;
    private TextView inputCodeText;
    /**
     * Read from the "isReceiverNo" extra. When true, the manual code entry row is shown.
     */
    protected boolean receiverNo;
    private EasyBikeDialog dialog;
    private SurfaceView surfaceView;

    /**
     * Holds the last torch state that was applied successfully. It stays as it was when no camera
     * is open or the change throws.
     */
    private boolean flashOn = false;
    private SurfaceHolder surfaceHolder;
    private StandardChecker permissionChecker = new StandardChecker();


    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder is kept in a field because onResume later uses it either to open the camera
        // or to register this activity's callbacks.
        surfaceView = (SurfaceView) findViewById(R.id.scanner_view);
        surfaceHolder = surfaceView.getHolder();
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal turns off the beep. Vibration stays on in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // This must run after playBeep is decided, since initBeepSound builds the player only when
        // playBeep is true.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.bl_activity_scanner;
    }

    @Override
    protected void init() {
        super.init();
        // CameraManager must be initialised before the CameraManager.get() calls in initCamera,
        // toggleFlashlight and onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);

        flashlightLayout = (LinearLayout) findViewById(R.id.open_flashlight_ll);
        flashlightImage = (ImageView) findViewById(R.id.open_flashlight_iv);
        flashlightText = (TextView) findViewById(R.id.flashlight_tv);

        inputCodeImage = (ImageView) findViewById(R.id.input_code_iv);
        inputCodeText = (TextView) findViewById(R.id.input_code_tv);

        receiverNo = getIntent().getBooleanExtra("isReceiverNo", false);
        // With the extra set, the manual-entry row and its spacer become visible, and the row gets
        // its icon and title.
        if (receiverNo) {
            findViewById(R.id.input_code_ll).setVisibility(View.VISIBLE);
            inputCodeImage.setImageResource(R.drawable.scan_number_unlock);
            inputCodeText.setText(R.string.title_manual_open_title);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }

        flashlightLayout.setOnClickListener(new View.OnClickListener() {

            private ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped so that one double tap cannot turn the torch on
                // and off again.
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                toggleFlashlight(!flashOn);
            }
        });
        // This starts as false, so the first onResume registers the surface callbacks instead of
        // opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // The extra defaults to true. Passing false removes the top bar's right-hand help action.
        if (!getIntent().getBooleanExtra("isShowHelp", true)) {
            setBarRightAction(null);
        }
    }

    @Override
    protected void onRightImgClick() {
        // Records an analytics click with fixed page and button labels.
        UbtUtil.addClickBtn("APP_\u626b\u7801\u5f00\u9501\u9875", "APP_\u5982\u4f55\u5f00\u9501", "", null);
        Intent helpIntent = new Intent();
        helpIntent.putExtra("title", getResources().getString(R.string.open_lock_detail));
        helpIntent.putExtra("message", getResources().getString(R.string.open_lock_message));
        helpIntent.putExtra("resId", R.drawable.pic_kaisuo);
        // Shows the help tip with the title, the message and the image.
        TipHelper.getInstance().show(this, getResources().getString(R.string.open_lock_detail), getResources().getString(R.string.open_lock_message), R.drawable.pic_kaisuo);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * @param result 识别后的字符串
     * @param bitmap 识别后的图片
     */
    public void handleDecode(Result result, Bitmap bitmap) {
        // The inactivity timer is reset, and the beep and vibration happen, even when the decoded
        // text is empty.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = result.getText();
        // Empty text is only logged, so no result is set and the screen stays open.
        if (TextUtils.isEmpty(resultString)) {
            LogUtils.logInfoWithTag(TAG, "Scan failed!");
        } else {
            returnResult(resultString);
        }
    }

    /**
     * Puts the text under "result" with RESULT_OK and then finishes. For example, scanning "AB12"
     * gives the caller an extras bundle whose "result" is "AB12".
     */
    protected void returnResult(String result) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        intent.putExtras(bundle);
        LogUtils.logInfoWithTag(TAG, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showPermissionDialog() {
        // Skipped once the activity is finishing, so no dialog is shown on a closing window.
        if (isFinishing())
            return;
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(R.string.camera_auth_message));
        builder.setCancelButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            private ClickThrottle clickThrottle = new ClickThrottle();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!clickThrottle.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
            }
        });
        builder.setConfirmButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    private ClickThrottle clickThrottle = new ClickThrottle();

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!clickThrottle.isNotDoubleTap()) {
                            return;
                        }
                        dialog.dismiss();
                        // Opens the app's system settings page so the user can grant camera access
                        // there.
                        SystemUtils.openAppSettings(CaptureActivity.this);
                    }
                });
        // At most one dialog shows at a time. If the previous one is still visible, this builder
        // is discarded, so repeated denials do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Does nothing when no camera is open. Exceptions are logged, and both flashOn and the button
     * stay unchanged.
     */
    public void toggleFlashlight(boolean isCheck) {
        String btnText = null;
        try {
            Camera camera = CameraManager.get().getCamera();
            if (camera == null) {
                return;
            }
            if (isCheck) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                flashlightImage.setImageResource(R.drawable.scan_flashlight_on);
                flashlightText.setText(R.string.scan_close_flashlight);
                btnText = "APP_\u6253\u5f00\u624b\u7535";
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashlightImage.setImageResource(R.drawable.scan_flashlight_off);
                flashlightText.setText(R.string.scan_open_flashlight);
                btnText = "APP_\u5173\u95ed\u624b\u7535";
            }
            // Logs the label chosen by whichever branch ran.
            UbtUtil.addClickBtn("APP_\u626b\u7801\u5f00\u9501\u9875", btnText, "", null);
            // Updated only after the camera parameters were applied without throwing.
            this.flashOn = isCheck;
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable(TAG, "camera toggle light error", e);
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * When opening fails, the error is logged and no handler is created, so no decoding takes
     * place. An existing handler is kept rather than replaced.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openCamera(surfaceHolder);
        } catch (IOException ioe) {
            LogUtils.logWithTagAndThrowable(TAG, "open camera error!", ioe);
            return;
        } catch (RuntimeException e) {
            LogUtils.logWithTagAndThrowable(TAG, "init camera error!", e);
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is quit and set to null before the camera closes, so the next initCamera
        // creates a new one.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeCamera();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        // Turns the torch off if CameraManager still holds a camera. Otherwise toggleFlashlight
        // returns early.
        toggleFlashlight(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface has survived, for example on return from the settings page, the camera
        // opens only if permission is now granted.
        if (hasSurface) {
            if (permissionChecker.hasPermission(this, Manifest.permission.CAMERA)) {
                initCamera(surfaceHolder);
            }
        } else {
            surfaceHolder.addCallback(this);
            // This surface type is required for camera preview on older Android versions and is
            // ignored from API 11 onwards.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // Set before the permission check, so a later onResume can open the camera after
        // permission is granted in the system settings.
        hasSurface = true;
        if (!permissionChecker.hasPermission(this, Manifest.permission.CAMERA)) {

            // Asks for camera permission. A grant opens the camera on this holder, and a denial
            // shows the dialog that leads to the settings page.
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA).onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    LogUtils.logError("onGranted");
                    initCamera(holder);
                }
            }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    showPermissionDialog();
                }
            }).start();
            return;
        }
        initCamera(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Rewinds the beep after each play so that the next start plays it from the beginning.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Loads the raw beep sound at 10% volume on the music stream. Any failure leaves mediaPlayer
     * null, and playBeepAndVibrate then skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Makes the hardware volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource returns, because the player
                // keeps its own reference.
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (Exception e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms on each decode when vibration is on.
            vibrator.vibrate(200);
        }
    }
}
