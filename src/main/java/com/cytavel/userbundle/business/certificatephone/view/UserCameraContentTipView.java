/*
 * Shows a vertical list of tip rows, each with an optional icon and a line of text taken from a
 * UserCameraContentTipItem. The constructors set vertical orientation, and each call to setItem
 * with a non-null list discards the old rows and inflates one row per non-null item.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.certificatephone.model.UserCameraContentTipItem;

import java.util.List;

public class UserCameraContentTipView extends LinearLayout {
    /**
     * Set once in init and only used as the inflater context, so setItem does nothing if it is
     * null.
     */
    private Context context;

    public UserCameraContentTipView(Context context) {
        this(context, null);
    }

    public UserCameraContentTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCameraContentTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOrientation(VERTICAL);
    }

    /**
     * A null list returns before removeAllViews, so the rows already shown stay in place;
     * otherwise the old rows are replaced.
     */
    public void setItem(List<UserCameraContentTipItem> list) {
        if (list == null) {
            return;
        }

        if (this.context == null) {
            return;
        }

        removeAllViews();

        for (UserCameraContentTipItem item : list) {
            if (item == null) {
                continue;
            }

            // Inflating with this parent but attachToRoot false gives the row LinearLayout layout
            // params built from its XML, and addView on the next line attaches it.
            View rootView = LayoutInflater.from(context).inflate(R.layout.user_item_camera_content_tip, this, false);

            addView(rootView);

            ImageView ivLabel = rootView.findViewById(com.cytavel.rentcar.R.id.iv_label);
            TextView tvDescribe = rootView.findViewById(com.cytavel.rentcar.R.id.tv_describe);

            // A zero icon means no drawable (Android resource ids are never 0), so the icon is
            // hidden rather than left empty, e.g. icon 0 with content "x" shows text only.
            if (item.getIcon() == 0) {
                ivLabel.setVisibility(View.GONE);
            } else {
                ivLabel.setVisibility(View.VISIBLE);
                ivLabel.setBackgroundResource(item.getIcon());
            }

            tvDescribe.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
            // Empty or null content hides the text view, so an item with neither icon nor content
            // adds a row with nothing visible.
            tvDescribe.setVisibility(TextUtils.isEmpty(item.getContent()) ? GONE : VISIBLE);
        }
    }
}
