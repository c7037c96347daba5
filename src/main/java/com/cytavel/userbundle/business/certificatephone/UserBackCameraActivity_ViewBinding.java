/*
 * Wires the activity's seven view fields to views found by id under a root view, and clears them
 * again on unbind. The one-argument constructor uses the window's decor view as the root.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraTipView;

public class UserBackCameraActivity_ViewBinding implements Unbinder {
    private UserBackCameraActivity target;

    public UserBackCameraActivity_ViewBinding(UserBackCameraActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserBackCameraActivity_ViewBinding(UserBackCameraActivity target, View source) {
        this.target = target;

        // findRequiredView and findRequiredViewAsType throw IllegalStateException when the id is
        // absent or has the wrong type, so a layout without one of these views fails at bind time,
        // not at first use.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", ImageView.class);
        target.mIvCameraCrop = Utils.findRequiredViewAsType(source, R.id.iv_camera_crop, "field 'mIvCameraCrop'", ImageView.class);
        target.mTvCameraTitle = Utils.findRequiredViewAsType(source, R.id.view_camera_crop_title, "field 'mTvCameraTitle'", TextView.class);
        target.mLlCameraOption = Utils.findRequiredView(source, R.id.ll_camera_option, "field 'mLlCameraOption'");
        target.mLlCameraResult = Utils.findRequiredView(source, R.id.ll_camera_result, "field 'mLlCameraResult'");
        target.mViewCameraCropLeft = Utils.findRequiredView(source, R.id.view_camera_crop_left, "field 'mViewCameraCropLeft'");
        target.mCameraTipView = Utils.findRequiredViewAsType(source, R.id.user_camera_tip, "field 'mCameraTipView'", UserCameraTipView.class);
    }

    @Override
    public void unbind() {
        UserBackCameraActivity target = this.target;
        // Clearing target first makes a second unbind call throw rather than act twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCropImageView = null;
        target.mIvCameraCrop = null;
        target.mTvCameraTitle = null;
        target.mLlCameraOption = null;
        target.mLlCameraResult = null;
        target.mViewCameraCropLeft = null;
        target.mCameraTipView = null;
    }
}
