/*
 * Shows a horizontal row of images, one per entry of a string-array resource, each entry loaded as
 * a URL into an inflated image item. setItem clears the old images before loading the new ones.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.imageloader.ImageLoader;

public class UserCameraImageTipView extends LinearLayout {
    private Context context;

    public UserCameraImageTipView(Context context) {
        this(context, null);
    }

    public UserCameraImageTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCameraImageTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(HORIZONTAL);
    }

    /**
     * id must be a string-array resource id; for an array of three entries, three image items are
     * added left to right.
     */
    public void setItem(int id) {
        if (this.context == null) {
            return;
        }

        // Runs before the try block, so if reading the array throws, the view ends up empty, or
        // partly filled if a later step fails.
        removeAllViews();

        try {
            String[] array = this.context.getResources().getStringArray(id);

            for (String url : array) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.user_item_camera_image_tip, this, false);

                addView(rootView);

                ImageView imageView = rootView.findViewById(com.cytavel.rentcar.R.id.iv_tip);

                ImageLoader.GlideHelper.loadUrl(url, imageView);
            }
        } catch (Exception ignored) {
            //noinspection EmptyCatchBlock
        }
    }
}
