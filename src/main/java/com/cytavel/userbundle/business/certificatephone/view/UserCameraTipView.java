/*
 * A composite view that explains how to photograph the front or back of a document: a large sample
 * image, a title, three text tips and a row of smaller example images. init inflates the layout
 * and sizes the sample image from the screen. setType fills every part for type 1 (front) or 2
 * (back), using UserCameraContentTipView for the text tips and UserCameraImageTipView for the
 * examples. Taps on the take-picture button go through a ClickThrottle to
 * TipListener.onTakePictureClick.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.imageloader.ImageLoader;
import com.cytavel.publicbundle.util.ScreenUtils;
import com.cytavel.userbundle.business.certificatephone.listener.TipListener;
import com.cytavel.userbundle.business.certificatephone.model.UserCameraContentTipItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained setters return this, so a caller can write setType(...).setListener(...) in one
 * expression.
 */
public class UserCameraTipView extends LinearLayout implements View.OnClickListener {
    private Context               context;

    private UserCameraImageTipView imageTipView;
    private UserCameraContentTipView contentTipView;

    private TextView takePictureView;
    private TextView titleView;

    private ImageView tipView;

    private TipListener listener;

    /**
     * Every constructor ends in the three-argument one, which creates the throttle; onClick relies
     * on it not being null.
     */
    private ClickThrottle doubleTap;

    public UserCameraTipView(Context context) {
        this(context, null);

        doubleTap = new ClickThrottle();
    }

    public UserCameraTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        doubleTap = new ClickThrottle();
    }

    public UserCameraTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);

        doubleTap = new ClickThrottle();
    }

    private void init(Context context) {
        this.context = context;

        // Inflated without attaching, then added with addView at the end of init, after the image
        // size has been set.
        View rootView = LayoutInflater.from(context).inflate(R.layout.user_view_camera_tip, this, false);

        imageTipView = rootView.findViewById(com.cytavel.rentcar.R.id.image_tip);
        contentTipView = rootView.findViewById(com.cytavel.rentcar.R.id.content_tip);
        tipView = rootView.findViewById(com.cytavel.rentcar.R.id.iv_tip);
        titleView = rootView.findViewById(com.cytavel.rentcar.R.id.tv_title);
        takePictureView = rootView.findViewById(com.cytavel.rentcar.R.id.tv_take_picture);

        int minSide = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));

        // Tip image height is 57% of the shorter screen side
        int ivHeight = (int) ((float) minSide * 0.57);
        // The width keeps a 1.59 ratio to the height; for example, a shorter screen side of 1080
        // px gives a height of 615 px and a width of 977 px.
        int ivWidth = (int) (ivHeight * 1.59F);

        // This cast assumes the tip image sits inside a ConstraintLayout in the inflated layout;
        // any other parent would throw ClassCastException here.
        ConstraintLayout.LayoutParams ivLayoutParams = (ConstraintLayout.LayoutParams) tipView.getLayoutParams();

        ivLayoutParams.height = ivHeight;
        ivLayoutParams.width = ivWidth;

        tipView.setLayoutParams(ivLayoutParams);

        addView(rootView);

        takePictureView.setOnClickListener(this);
    }

    /**
     * Builds the same three tips for both types, each with the same round drawable, so every row
     * shows its icon.
     */
    private void initContentTip() {
        if (this.context == null) {
            return;
        }

        if (this.contentTipView == null) {
            return;
        }

        List<UserCameraContentTipItem> list = new ArrayList<>();

        UserCameraContentTipItem item1 = new UserCameraContentTipItem(com.cytavel.rentcar.R.drawable.shape_bg_user_camera_round, this.context.getString(com.cytavel.rentcar.R.string.user_camera_tip_1));
        UserCameraContentTipItem item2 = new UserCameraContentTipItem(com.cytavel.rentcar.R.drawable.shape_bg_user_camera_round, this.context.getString(com.cytavel.rentcar.R.string.user_camera_tip_2));
        UserCameraContentTipItem item3 = new UserCameraContentTipItem(com.cytavel.rentcar.R.drawable.shape_bg_user_camera_round, this.context.getString(com.cytavel.rentcar.R.string.user_camera_tip_3));

        list.add(item1);
        list.add(item2);
        list.add(item3);

        this.contentTipView.setItem(list);
    }

    private void initFrontImageTip() {
        if (this.context == null) {
            return;
        }

        if (this.imageTipView == null) {
            return;
        }

        // This array holds image URLs, which UserCameraImageTipView loads one by one.
        this.imageTipView.setItem(R.array.user_camera_front);
    }

    private void initBackImageTip() {
        if (this.context == null) {
            return;
        }

        if (this.imageTipView == null) {
            return;
        }

        this.imageTipView.setItem(R.array.user_camera_back);
    }

    @Override
    public void onClick(View v) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }

        // Taps are ignored until setListener has been called, but each tap is still counted by the
        // throttle first.
        if (this.listener == null) {
            return;
        }

        int id = v.getId();

        if (id == com.cytavel.rentcar.R.id.tv_take_picture) {
            this.listener.onTakePictureClick();
        }
    }

    /**
     * Type 1 shows the front sample and type 2 the back sample, each with its title, tips and
     * examples; any other value changes nothing.
     */
    public UserCameraTipView setType(int type) {
        if (this.tipView == null) {
            return this;
        }

        if (this.titleView == null) {
            return this;
        }

        if (this.context == null) {
            return this;
        }

        switch (type) {
            case 1:
                // Loads the remote front sample image into tipView, which init has already sized.
                ImageLoader.GlideHelper.loadUrl("https://resource.cdn.example/informationCollection_frontPhoto.webp", this.tipView);

                this.titleView.setText(this.context.getString(com.cytavel.rentcar.R.string.user_camera_front_title));

                // Both cases fill the text tips again, so calling setType twice replaces the rows
                // instead of adding to them.
                initContentTip();
                initFrontImageTip();

                break;
            case 2:
                ImageLoader.GlideHelper.loadUrl("https://resource.cdn.example/informationCollection_backPhoto.webp", this.tipView);

                this.titleView.setText(this.context.getString(com.cytavel.rentcar.R.string.user_camera_back_title));

                initContentTip();
                initBackImageTip();

                break;
            default:
                break;
        }

        return this;
    }

    public UserCameraTipView setListener(TipListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE); UserCameraTipDialog passes
     * INVISIBLE.
     */
    public UserCameraTipView setTakePictureVisibility(int visibility) {
        if (takePictureView != null) {
            takePictureView.setVisibility(visibility);
        }

        return this;
    }
}
