/*
 * Runs a full-screen capture screen for one side of an identity card: a camera preview sits behind
 * a frame, the shutter grabs a single preview frame, a pool thread decodes it and crops it to the
 * frame's share of the preview, and the UI thread then shows the crop with confirm and retake
 * buttons. Confirm writes the crop as a JPEG under the app files directory and returns its path
 * under "image_path", which getImagePath reads for a caller that used start. The takeType extra (1
 * or 2) picks the frame image, the title text and the preference key that hides the tip.
 * cropBitmap is shared between the worker thread that sets it and the UI thread that shows and
 * saves it.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.FileUtils2;
import com.cytavel.publicbundle.util.ScreenUtils;
import com.cytavel.rentcar.R;
import com.cytavel.thread.pool.ThreadPoolManager;
import com.cytavel.userbundle.business.certificatephone.camera.CameraHelper;
import com.cytavel.userbundle.business.certificatephone.listener.CameraTipListener;
import com.cytavel.userbundle.business.certificatephone.util.BitmapUtils;
import com.cytavel.userbundle.business.certificatephone.util.CameraConstants;
import com.cytavel.userbundle.business.certificatephone.view.BackCameraPreview;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipDialog;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;
import com.cytavel.userbundle.login.LoginUtils;

import java.io.File;
import java.util.Calendar;

/**
 * Implements CameraTipListener so the tip view can call hideTipForToday back.
 */
public class UserBackCameraActivity extends BaseBackActivity implements View.OnClickListener, CameraTipListener {

    @BindView(12777)
    ImageView mCropImageView;
    @BindView(14144)
    ImageView mIvCameraCrop;
    @BindView(18855)
    TextView mTvCameraTitle;
    @BindView(15267)
    View mLlCameraOption;
    @BindView(15268)
    View mLlCameraResult;
    @BindView(18854)
    View mViewCameraCropLeft;
    @BindView(18661)
    UserCameraTipView mCameraTipView;
    /**
     * Looked up with findViewById in init rather than bound, so it is null before init runs.
     */
    BackCameraPreview cameraPreview;
    /**
     * Null until the first capture is decoded and cropped; saveCroppedImage passes whatever it
     * holds at that moment.
     */
    private Bitmap cropBitmap;
    /**
     * Read once in init from the "take_type" extra, defaulting to 1 when absent.
     */
    private int takeType;
    /**
     * Created on first use and reused; onDestroy dismisses and clears it.
     */
    private UserCameraTipDialog tipDialog;
    private ImmersionBar immersionBar;
    /**
     * Gates every click in onClick, so fast repeated taps are dropped.
     */
    private final ClickThrottle clickLimiter = new ClickThrottle();

    /**
     * Gives "" for a null Intent; an Intent without the extra still yields null, as getStringExtra
     * does for a missing key.
     */
    public static String getImagePath(Intent data) {
        if (data != null) {
            return data.getStringExtra("image_path");
        }
        return "";
    }

    /**
     * Uses request code 17, so the caller's onActivityResult must match 17 and check RESULT_OK
     * before reading the path.
     */
    public static void start(Activity context, int takeType) {
        Intent intent = new Intent(context, UserBackCameraActivity.class);
        intent.putExtra("take_type", takeType);
        context.startActivityForResult(intent, 17);
    }

    /**
     * Runs on the pool thread started by takePicture. It maps the on-screen frame box to bitmap
     * pixels through proportions of the preview size, so any preview resolution works: with a
     * preview 1000 wide, a left edge at 100 gives 0.1, and a 1920-wide bitmap then starts the crop
     * at x = 192.
     */
    private void cropAndShow(Bitmap bitmap) {
        if (BitmapUtils.isEmptyBitmap(bitmap)) {
            // 这里检查下确保数据是否真的被填充进去
            return;
        }

        // The left edge is the width of the spacer view left of the frame; the other edges come
        // from the frame view's own layout bounds.
        float cropLeft = mViewCameraCropLeft.getWidth();
        float cropTop = mIvCameraCrop.getTop();
        float cropRight = cropLeft + mIvCameraCrop.getRight();
        float cropBottom = mIvCameraCrop.getBottom();

        float cropLeftProportion = cropLeft / cameraPreview.getWidth();
        float cropTopProportion = cropTop / cameraPreview.getHeight();
        float cropRightProportion = cropRight / cameraPreview.getWidth();
        float cropBottomProportion = cropBottom / cameraPreview.getBottom();

        int x = (int) (bitmap.getWidth() * cropLeftProportion);
        int y = (int) (bitmap.getHeight() * cropTopProportion);
        int w = (int) (bitmap.getWidth() * (cropRightProportion - cropLeftProportion));
        int h = (int) (bitmap.getHeight() * (cropBottomProportion - cropTopProportion));

        // Bitmap.createBitmap with a region throws IllegalArgumentException when the region runs
        // past the bitmap, so in that case the event records the proportions and sizes and the
        // whole bitmap is copied instead.
        if ((x + w) > bitmap.getWidth()) {
            // 裁切区域超出图片宽度时上报异常并使用原图
            UbtPointEvent ubtPointEvent = new UbtPointEvent("apmError_user_back_camera_crop_image", "platform");
            ubtPointEvent.putBusinessInfo("proportion", "left:" + cropLeftProportion + ",top:" + cropTopProportion + ",right:" + cropRightProportion + ",bottom:" + cropBottomProportion);
            ubtPointEvent.putBusinessInfo("errorMsg", "x:" + x + ",y:" + y + ",w:" + w + ",h:" + h + ",bitmap.w:" + bitmap.getWidth() + ",bitmap.h:" + bitmap.getHeight());

            HiUbtManager.getInstance().trackEvent(ubtPointEvent);

            cropBitmap = Bitmap.createBitmap(bitmap);
        } else {
            // Repeats the x, y, w and h computation inline.
            cropBitmap = Bitmap.createBitmap(bitmap, (int) (cropLeftProportion * bitmap.getWidth()), (int) (cropTopProportion * bitmap.getHeight()),
                    (int) ((cropRightProportion - cropLeftProportion) * bitmap.getWidth()), (int) ((cropBottomProportion - cropTopProportion) * bitmap.getHeight()));

        }

        // View changes must run on the main thread, and this method is reached from a pool thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished while the frame was being decoded.
                if (LoginUtils.isActivityDead(UserBackCameraActivity.this)) {
                    return;
                }

                if (mCropImageView != null && mIvCameraCrop != null && cropBitmap != null && !cropBitmap.isRecycled()) {
                    // Sizes the result image to the frame so the crop appears where the frame was.
                    mCropImageView.setLayoutParams(new LinearLayout.LayoutParams(mIvCameraCrop.getWidth(), mIvCameraCrop.getHeight()));

                    showCropResult();

                    mCropImageView.setImageBitmap(cropBitmap);
                }
            }
        });
    }

    /**
     * Calendar is lenient by default, so setting HOUR_OF_DAY to 24 rolls over to 00:00 of the
     * following day in the default time zone; a call at 15:30 yields the start of the next day.
     * Used as the expiry time for a hidden tip.
     */
    public static long getNextMidnightMillis() {
        Calendar midnight = Calendar.getInstance();

        // 设置小时、分钟、秒和毫秒为24点（午夜）
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        // 返回毫秒数
        return midnight.getTimeInMillis();
    }

    /**
     * Sizes the frame from the screen: height is 73% of the short side, width follows the 466:266
     * ratio, and both shrink if the width would pass 70% of the long side. On a 1080×2340 screen
     * the height is 788 and the width (int)(788×466/266) = 1380, below the cap of 1638, so no
     * shrink happens.
     */
    private void initCropView() {
        View cropView = findViewById(R.id.ll_camera_crop_container);

        final int width = ScreenUtils.getScreenWidth(this);
        final int height = ScreenUtils.getScreenHeight(this);
        float minScreenSize = Math.min(width, height);
        float maxScreenSize = Math.max(width, height);

        // 取景框宽高比为 466:266，且宽度不超过屏幕长边的 70%
        float cropHeight = (int) (minScreenSize * 0.73);
        float cropWidth = (int) (cropHeight * 466f / 266f);

        if (cropWidth > maxScreenSize * 0.7f) {
            cropWidth = (int) maxScreenSize * 0.7f;
            cropHeight = (int) cropWidth * 266f / 466f;
        }

        // The container takes the frame's width and full height; the frame view gets the exact
        // frame size.
        LinearLayout.LayoutParams llPer = new LinearLayout.LayoutParams((int) cropWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams vvPer = new LinearLayout.LayoutParams((int) cropWidth, (int) cropHeight);

        cropView.setLayoutParams(llPer);
        mIvCameraCrop.setLayoutParams(vvPer);

        mCameraTipView.setListener(this).setType(takeType);

        // Any other takeType leaves the frame image and title as the layout defines them.
        switch (takeType) {
            case 1:
                ImageLoader.GlideHelper.loadUrl("https://resource.example/informationCollection_takePhoto_iconFrameWork.webp", mIvCameraCrop);
                mTvCameraTitle.setText(String.format(getResources().getString(R.string.user_camera_title), "人像面"));
                break;
            case 2:
                ImageLoader.GlideHelper.loadUrl("https://resource.example/informationCollection_takePhoto_stateframeWork.webp", mIvCameraCrop);
                mTvCameraTitle.setText(String.format(getResources().getString(R.string.user_camera_title), "国徽面"));
                break;
        }

        // Must run after takeType is set, because the preference key depends on it.
        updateTipVisibility();
    }

    /**
     * Every listener is this activity, so all taps go through onClick and its throttle.
     */
    private void bindClickListeners() {
        cameraPreview.setOnClickListener(this);
        findViewById(R.id.iv_camera_take).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_ok).setOnClickListener(this);
        findViewById(R.id.iv_camera_result_cancel).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_camera_tip).setOnClickListener(this);
        findViewById(R.id.iv_camera_tip).setOnClickListener(this);
    }

    /**
     * The type is set only when the dialog is created, which holds because takeType does not
     * change after init.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new UserCameraTipDialog(this);
            tipDialog.setType(takeType);
        }
        tipDialog.show();
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.activity_user_camera_idcard;
    }

    /**
     * Order matters: views must be bound and takeType read before initCropView uses them. The
     * preview is made visible 500 ms later, and the callback checks for null first.
     */
    @Override
    protected void init() {
        super.init();

        setUnbinder(ButterKnife.bind(this));

        takeType = getIntent().getIntExtra("take_type", 1);

        cameraPreview = (BackCameraPreview) findViewById(R.id.camera_preview);
        initCropView();
        bindClickListeners();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cameraPreview != null) {
                    cameraPreview.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        if (!clickLimiter.isNotDoubleTap()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.camera_preview) {
            cameraPreview.focus();

        } else if (id == R.id.iv_camera_take) {
            // Exceptions from the capture are caught and printed, so a failed capture does not
            // crash the screen.
            try {
                takePicture();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (id == R.id.iv_camera_result_ok) {
            saveCroppedImage();

        } else if (id == R.id.iv_camera_result_cancel) {
            // Retake undoes takePicture: it re-enables taps, re-adds the callback and restarts the
            // preview that onPreviewFrame stopped, then swaps the views back.
            cameraPreview.setEnabled(true);
            cameraPreview.addCallback();
            cameraPreview.startPreview();

            showCameraPreview();

        } else if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_camera_tip || id == R.id.tv_camera_tip) {
            showTipDialog();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate so the window already has it when the
        // content is laid out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The status bar setup runs only once per instance.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this).statusBarColor(R.color.color_black_bg);
            immersionBar.init();
        }

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog's window from outliving the activity.
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }

        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cameraPreview != null) {
            cameraPreview.onStart();
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen releases the preview and finishes the activity; with no result set,
        // the caller gets RESULT_CANCELED.
        super.onStop();
        if (cameraPreview != null) {
            cameraPreview.onStop();
            cameraPreview.release();
            finish();
        }
    }

    /**
     * Disables the preview first so its tap-to-focus cannot fire mid-capture. The one-shot
     * callback receives only the next frame; the preview size is read before stopPreview, and
     * stopping freezes the preview on the captured image. Decoding runs on the pool thread to keep
     * it off the UI thread.
     */
    private void takePicture() {
        cameraPreview.setEnabled(false);

        CameraHelper.getCamera()
                .setOneShotPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(final byte[] data, Camera camera) {
                        final Camera.Size size = camera.getParameters().getPreviewSize();
                        camera.stopPreview();

                        ThreadPoolManager.Companion.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                int w = size.width;
                                int h = size.height;

                                if (data != null) {
                                    Bitmap bitmap = BitmapUtils.decodePreviewFrame(data, w, h);
                                    cropAndShow(bitmap);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Swaps the live preview and shutter controls for the cropped image and the result buttons;
     * showCameraPreview reverses it.
     */
    private void showCropResult() {
        mIvCameraCrop.setVisibility(View.GONE);
        cameraPreview.setVisibility(View.GONE);
        mLlCameraOption.setVisibility(View.GONE);

        mCropImageView.setVisibility(View.VISIBLE);
        mLlCameraResult.setVisibility(View.VISIBLE);
    }

    private void showCameraPreview() {
        mIvCameraCrop.setVisibility(View.VISIBLE);
        cameraPreview.setVisibility(View.VISIBLE);
        mLlCameraOption.setVisibility(View.VISIBLE);

        mCropImageView.setVisibility(View.GONE);
        mLlCameraResult.setVisibility(View.GONE);

        // Refocuses because the preview has just been restarted.
        cameraPreview.focus();
    }

    /**
     * The name includes the current millis so each save gets a new file. If the directory cannot
     * be made or the save fails, the screen stays open with no result set.
     */
    private void saveCroppedImage() {
        String dir = FileUtils2.getAppFilesDirPath(this) + File.separator + CameraConstants.PHOTO_DIR;
        if (FileUtils.createOrExistsDir(dir)) {
            String filename = dir + "userPhoneAuth" + System.currentTimeMillis() + ".jpg";
            boolean success = BitmapUtils.saveBitmap(cropBitmap, filename, Bitmap.CompressFormat.JPEG);
            if (success) {
                Intent i = new Intent();
                i.putExtra("image_path", filename);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * The stored value is an expiry time: the tip stays hidden while now is before it. A missing
     * key reads as 0, and any takeType other than 1 or 2 keeps 0, so the tip shows.
     */
    private void updateTipVisibility() {
        if (mCameraTipView == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long hideTipTo = 0;

        switch (takeType) {
            case 1:
                hideTipTo = SharedPrefsHelper.getInstance(this, "sp_user_back_camera").getLongOrZero("sp_camera_front_tip");
                break;
            case 2:
                hideTipTo = SharedPrefsHelper.getInstance(this, "sp_user_back_camera").getLongOrZero("sp_camera_back_tip");
                break;
            default:
                break;
        }

        mCameraTipView.setVisibility(hideTipTo > now ? View.GONE : View.VISIBLE);
    }

    /**
     * Storing the next midnight hides the tip until the day changes. For other takeType values the
     * view is hidden only for this session and nothing is stored.
     */
    @Override
    public void hideTipForToday() {
        if (mCameraTipView != null) {
            mCameraTipView.setVisibility(View.GONE);
        }

        switch (takeType) {
            case 1:
                SharedPrefsHelper.getInstance(this, "sp_user_back_camera").putLong2("sp_camera_front_tip", getNextMidnightMillis());
                break;
            case 2:
                SharedPrefsHelper.getInstance(this, "sp_user_back_camera").putLong2("sp_camera_back_tip", getNextMidnightMillis());
                break;
            default:
                return;
        }

    }
}
