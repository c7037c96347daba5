/*
 * A bottom popup menu that lets the user choose between taking a photo and picking one from
 * storage, and that makes sure the matching permission is granted first. onClick sends each tap
 * through a ClickThrottle, then either dismisses the popup or runs cameraPermission or
 * photoPermission. Each of these dismisses the popup and calls the listener right away if the
 * permission is already held. Otherwise it requests the permission, with callbacks that call the
 * listener once it is granted, including after a return from the settings dialog. The overridden
 * dismiss clears the context field, and each callback checks that field before it acts.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopupListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class UserCameraPopup extends BasePopupWindow implements View.OnClickListener {
    private final TextView titleView;
    /**
     * Not final, because dismiss sets it to null. Every permission path checks it, so a late
     * callback after dismissal does nothing.
     */
    private       Context  context;

    private final ClickThrottle doubleTap;

    /**
     * The camera branch requests only this permission, and the album branch only the storage
     * permission below.
     */
    private final String cameraNecessaryPermissions  = Manifest.permission.CAMERA;
    private final String photoNecessaryPermissions   = Manifest.permission.READ_EXTERNAL_STORAGE;

    private UserCameraPopupListener listener;

    public UserCameraPopup(Context context) {
        super(context);
        // The popup library (3.x) asks for the content view; it no longer calls onCreateContentView itself.
        setContentView(onCreateContentView());

        this.context = context;

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        titleView = findViewById(R.id.tv_title);

        setBlurBackgroundEnable(false);
        setOutSideDismiss(true);

        setPopupGravity(Gravity.BOTTOM);

        doubleTap = new ClickThrottle();
    }

    /**
     * An empty or null title is ignored, so the title from the layout stays in place; returns this
     * so calls can be chained.
     */
    public UserCameraPopup setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (this.titleView != null) {
                this.titleView.setText(title);
            }
        }

        return this;
    }

    public UserCameraPopup setUserCameraPopClickListener(UserCameraPopupListener listener) {
        this.listener = listener;

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs after super.dismiss, so any code that checks context afterwards treats the popup as
        // gone.
        context = null;
    }

    @Override
    public void onClick(View v) {
        // A tap that the throttle reports as a repeat is dropped, so a quick double tap cannot
        // start two permission flows.
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }

        int id = v.getId();

        if (id == R.id.tv_camera) {
            cameraPermission();
        } else if (id == R.id.tv_photo) {
            photoPermission();
        } else if (id == R.id.tv_cancel || id == R.id.iv_close) {
            dismiss();
        }
    }

    public View onCreateContentView() {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.user_camera_pop_menu);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the content from one parent height below its place (Y from 1.0 to 0.0) up into
        // place over 500 ms.
        TranslateAnimation showAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F
        );

        showAnim.setDuration(500L);

        return showAnim;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        // The reverse of the show animation: Y goes from 0.0 to 1.0 of the parent, so the content
        // slides down out of view over 500 ms.
        TranslateAnimation dismissAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 0.0F,
                Animation.RELATIVE_TO_PARENT, 1.0F
        );

        dismissAnim.setDuration(500L);

        return dismissAnim;
    }

    private void cameraPermission() {
        // The popup is closed before any permission UI appears, so the permission dialogs are not
        // drawn under it.
        dismiss(false);

        if (this.context == null) {
            return;
        }

        // Already granted: the listener is called at once and no request is made.
        if (AndPermission.hasPermissions(this.context, this.cameraNecessaryPermissions)) {
            if (this.context == null) {
                return;
            }

            if (this.listener == null) {
                return;
            }

            this.listener.onCameraClick();

            return;
        }

        // The title and content strings are read here while context is still non-null; the
        // callback and the permission array are passed with them.
        d.b().a(this.context, this.context.getResources().getString(R.string.user_permission_camera_title), this.context.getResources().getString(R.string.user_permission_camera_content), new e() {
            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);

                // The callback can arrive after the popup was dismissed through the overridden
                // dismiss, which cleared context; in that case the listener is not called.
                if (UserCameraPopup.this.context == null) {
                    return;
                }

                if (UserCameraPopup.this.listener == null) {
                    return;
                }

                UserCameraPopup.this.listener.onCameraClick();
            }

            @Override
            public void onDenied(boolean neverAskAgain, List<String> permissions, List<String> never) {
                super.onDenied(neverAskAgain, permissions, never);

                // Only a permanent denial leads anywhere; a plain denial ends the flow without a
                // listener call.
                if (neverAskAgain) {
                    PermissionDialogHelper.showSettingDialog(UserCameraPopup.this.context, permissions, () -> {
                        // Back from the settings screen the permission is checked again, and the
                        // listener runs only if the user granted it there.
                        boolean isGranted = AndPermission.hasPermissions(UserCameraPopup.this.context, UserCameraPopup.this.cameraNecessaryPermissions);

                        if (!isGranted) {
                            return;
                        }

                        if (UserCameraPopup.this.context == null) {
                            return;
                        }

                        if (UserCameraPopup.this.listener == null) {
                            return;
                        }

                        UserCameraPopup.this.listener.onCameraClick();
                    }, null, true);
                }
            }
        }, this.cameraNecessaryPermissions);
    }

    /**
     * Follows the same steps as cameraPermission, with the storage permission, the storage strings
     * and onAlbumClick.
     */
    private void photoPermission() {
        dismiss(false);

        if (this.context == null) {
            return;
        }

        // Already granted: onAlbumClick is called at once and no request is made.
        if (AndPermission.hasPermissions(this.context, this.photoNecessaryPermissions)) {
            if (this.context == null) {
                return;
            }

            if (this.listener == null) {
                return;
            }

            this.listener.onAlbumClick();

            return;
        }

        d.b().a(this.context, this.context.getResources().getString(R.string.user_permission_read_storage_title), this.context.getResources().getString(R.string.user_permission_read_storage_content), new e() {
            @Override
            public void onGranted(List<String> permissions) {
                super.onGranted(permissions);

                if (UserCameraPopup.this.context == null) {
                    return;
                }

                if (UserCameraPopup.this.listener == null) {
                    return;
                }

                UserCameraPopup.this.listener.onAlbumClick();
            }

            @Override
            public void onDenied(boolean neverAskAgain, List<String> permissions, List<String> never) {
                super.onDenied(neverAskAgain, permissions, never);

                if (neverAskAgain) {
                    PermissionDialogHelper.showSettingDialog(UserCameraPopup.this.context, permissions, () -> {
                        // Checked again after the settings screen; if storage access is still
                        // missing, the flow ends quietly.
                        boolean isGranted = AndPermission.hasPermissions(UserCameraPopup.this.context, UserCameraPopup.this.photoNecessaryPermissions);

                        if (!isGranted) {
                            return;
                        }

                        if (UserCameraPopup.this.context == null) {
                            return;
                        }

                        if (UserCameraPopup.this.listener == null) {
                            return;
                        }

                        UserCameraPopup.this.listener.onAlbumClick();
                    }, null, true);
                }
            }
        }, this.photoNecessaryPermissions);
    }
}
