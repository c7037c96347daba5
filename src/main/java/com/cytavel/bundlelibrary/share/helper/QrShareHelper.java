/*
 * Shows a QR-code share dialog and saves a snapshot of it to the public picture gallery. Callers
 * set the content and an optional background image URL with setQrContent, may set a SaveCallback,
 * and then call show2. show2 loads the background through Glide if one is given and then builds
 * the dialog in showQrDialog. The dialog saves itself after a short delay and again on long press
 * through a confirm sheet. Both routes pass through savePhotoWithPermission, which makes sure
 * storage permission is held before savePhotoToGallery writes the view to a JPEG.
 */
package com.cytavel.bundlelibrary.share.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.request.a.i;
import com.bumptech.glideMock.request.transition.Transition;
import com.talrelia.ckshare.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.util.LoadingUtil;
import com.cytavel.bundlelibrary.util.QrCodeUtils;
import com.cytavel.bundlelibrary.util.StoragePermissionHelper;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.util.DensityUtils;
import com.cytavel.rentcar.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class QrShareHelper {

    /**
     * Told after each save attempt. onSaved is called once the file is written and the media scan
     * is requested. onSaveFailed is called when permission is denied or writing throws.
     */
    public interface SaveCallback {
        void onSaved();
        void onSaveFailed();
    }

    private LoadingUtil loadingUtil;
    private Context context;
    private String qrContent;
    private String backgroundUrl;
    private SaveCallback saveCallback;


    /**
     * The LoadingUtil is created once with the same context and is reused by every show2 call.
     */
    public QrShareHelper(Context context) {
        this.context = context;
        loadingUtil = new LoadingUtil(getContext());
    }
    /**
     *展示二维码弹框
     */
    private void showQrDialog(View rootView){
        //先取出logo图片，再生成带logo的二维码
        Bitmap logoBmp = BitmapFactory.decodeResource(getContext().getResources(),
            R.drawable.icon_share_applogo);
        // The QR code is generated here at 140dp converted to pixels, with the app logo embedded.
        // For example, that is about 420 px on a 3x density screen.
        Bitmap myQrBitmap = QrCodeUtils
            .createQrCode(qrContent, DensityUtils.dp2px(getContext(), 140.0F), logoBmp);
        ImageView img =  rootView.findViewById(R.id.qr_img);
        img.setImageBitmap(myQrBitmap);
        
        final TextView saveTv =  rootView.findViewById(R.id.save_tv);
        // This layout is the view captured later to a file, so everything drawn inside it ends up
        // in the saved image.
        final RelativeLayout rlt = (RelativeLayout) rootView.findViewById(R.id.share_qr_rlt);
        rlt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog(rlt, saveTv);
                return true;
            }
        });


        GuideDialog.Builder guideDialogBuilder = new GuideDialog.Builder(getContext());
        guideDialogBuilder.setContentView(rootView);
        final GuideDialog dialog = guideDialogBuilder.create();
        dialog.show();

        rootView.findViewById(R.id.view_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });

        // Saves automatically 500 ms after show, so the layout has been measured and drawn before
        // its drawing cache is captured. A long press can save the same image again.
        rlt.postDelayed(new Runnable() {
            @Override
            public void run() {
                savePhotoWithPermission(rlt, saveTv);
            }
        }, 500);
    }

    /**
     * Confirm sheet for the long-press path. Choosing save starts the permission-checked save and
     * closes the sheet; cancel only closes it.
     */
    private void showSaveDialog(final View savedView, final TextView saveTv) {
        int layoutId = com.cytavel.hellobikeatlas.R.layout.view_share_save_photo;

        ShareDialog mSaveDialog = new ShareDialog(getContext(), R.style.qrDialog);
        View saveView = LayoutInflater.from(getContext()).inflate(layoutId, null);


        final ShareDialog shareDialog = mSaveDialog;
        saveView.findViewById(R.id.view_dialog_save)
                .setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        savePhotoWithPermission(savedView, saveTv);
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });

        saveView.findViewById(R.id.view_dialog_cancel)
                .setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                    }
                }
            });

        mSaveDialog.setContentView(saveView);
        mSaveDialog.show();
    }

    /**
     * Resets the label to the long-press hint, shows the failure toast and notifies the callback.
     * Exceptions here are only logged, so reporting a failure never propagates to the caller.
     */
    private void showSaveFailure(TextView saveTv) {
        try {
            saveTv.setText(getContext().getText(R.string.save_long_click));
            MidToast.makeText(getContext(), getContext().getText(R.string.share_save_fail),
                Toast.LENGTH_SHORT)
                    .show();

            if (saveCallback != null) {
                saveCallback.onSaveFailed();
            }
 
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("QrShareHelper", "h5 saveFail error", e);
        }
    }

    /**
     * Saves at once when both read and write storage permissions are held. Otherwise it asks
     * through StoragePermissionHelper, and the callback saves only if write permission is now
     * granted, else reports failure.
     */
    private void savePhotoWithPermission(final View savedView, final TextView saveTv) {
        try {
            if (AndPermission.hasPermissions(savedView.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                savePhotoToGallery(savedView, saveTv);
            } else {
                Action<List<String>> action = new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (ActivityCompat.checkSelfPermission(savedView.getContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            showSaveFailure(saveTv);
                        } else {
                            savePhotoToGallery(savedView, saveTv);
                        }
                    }
                };
                StoragePermissionHelper.INSTANCE.requestStoragePermission(savedView.getContext(), action);
            }
        } catch (Exception e) {
            LogUtils.logWithTagAndThrowable("QrShareHelper",
                "h5 savePhotoForView error", e);
        }
    }

    /**
     * Captures the view's drawing cache as a bitmap and writes it as a JPEG at quality 100 into
     * the public Pictures folder, named by the current time in milliseconds plus ".jpg". It then
     * shows a toast, asks the media scanner to index the file and updates the label.
     */
    private void savePhotoToGallery(View savedView, TextView saveTv) {
        //将view保存成截图
        FileOutputStream fos = null;
        try {
            savedView.buildDrawingCache();
            Bitmap bitmap = savedView.getDrawingCache();
            File imageFolder = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsoluteFile();
            // mkdir creates only the last folder level, and its result is not checked. If the
            // folder is still missing, opening the stream throws and control goes to the catch
            // block.
            if (!imageFolder.exists()) {
                //创建文件夹
                imageFolder.mkdir();
            }
            String fileName = System
                    .currentTimeMillis() + ".jpg";
            File imageFile = new File(imageFolder, fileName);
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            savedView.destroyDrawingCache();
            MidToast.makeText(getContext(), getContext().getText(R.string.share_save),
                Toast.LENGTH_SHORT)
                    .show();
            // 最后通知图库更新
            getContext().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(imageFile))
            );
            // The label and callback are reached only if every step above succeeded. Any exception
            // skips them and goes to showSaveFailure.
            saveTv.setText(getContext().getText(R.string.saved_and_share));
            if (saveCallback != null) {
                saveCallback.onSaved();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSaveFailure(saveTv);
        } finally {
            // Close errors are swallowed, because by this point the image has either been flushed
            // or the failure has already been reported.
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                }
        }
    }


    /**
     * Does nothing when qrContent is empty. With a background URL, the loading indicator shows
     * until the bitmap arrives or fails to load, and only then is the dialog shown.
     */
    public void show2() {
        if(TextUtils.isEmpty(qrContent)){
            return;
        }
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.ok, null);
        if(!TextUtils.isEmpty(backgroundUrl)){
            loadingUtil.showLoading();
            ImageView bgImage = (ImageView) rootView.findViewById(R.id.qr_bg_img);

            // Both load outcomes pass the same rootView to showQrDialog. On failure, qr_bg_img
            // keeps whatever the inflated layout gave it.
            Glide.with(getContext())
                    .asBitmap()
                    .load(backgroundUrl)
                    .into(new i<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            loadingUtil.dismissLoading();
                            bgImage.setImageBitmap(resource);
                            showQrDialog(rootView);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            loadingUtil.dismissLoading();
                            showQrDialog(rootView);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }else{
            showQrDialog(rootView);
        }
    }

    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    /**
     * Must be called before show2. The QR bitmap is generated only when the dialog is built, so a
     * later call affects only the next show2.
     */
    public void setQrContent(String qrContent, String backgroundUrl) {
        this.qrContent = qrContent;
        this.backgroundUrl = backgroundUrl;
    }

    public Context getContext() {
        return context;
    }
}
