/*
 * A hidden banner that inflates a rounded image and a text line into itself, and becomes visible
 * once a title is set. Taps on the whole banner pass through NoDoubleClickListener and are
 * forwarded to an optional listener. Callers set the image and the title separately, and only
 * setting the title shows the banner.
 */
package com.cytavel.advertbundle.business.ebikeunlock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hellobikeatlas.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ElvUnlockAdvertView extends FrameLayout {
    private RoundedImageView imageView;
    private TextView titleView;
    /**
     * May stay null. The click handler checks it, so taps made before a listener is set do
     * nothing.
     */
    private ElvUnlockAdvertOnClickListener elvUnlockAdvertOnClickListener;

    public ElvUnlockAdvertView(Context context) {
        this(context, null);
    }

    public ElvUnlockAdvertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElvUnlockAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with attachToRoot true, so the layout's children become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.ad_view_ebike_unlock_bottom_banner, this, true);
        titleView = findViewById(com.cytavel.rentcar.R.id.advert_text);
        imageView = findViewById(com.cytavel.rentcar.R.id.advert_img);
        // Starts GONE. Only setAdvertTitle switches it to VISIBLE.
        setVisibility(GONE);
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (elvUnlockAdvertOnClickListener != null) {
                    elvUnlockAdvertOnClickListener.onAdvertClick();
                }
            }
        });
    }

    /**
     * Changes only the image and leaves visibility as it is, so an image with no title keeps the
     * banner hidden.
     */
    public void setAdvertImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setAdvertTitle(String title, Drawable drawable) {
        setVisibility(VISIBLE);
        titleView.setText(title);
        // Puts the drawable at the left of the text at its intrinsic size. A null drawable clears
        // any icon there.
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setElvUnlockAdvertOnClickListener(ElvUnlockAdvertOnClickListener elvUnlockAdvertOnClickListener) {
        this.elvUnlockAdvertOnClickListener = elvUnlockAdvertOnClickListener;
    }

    public interface ElvUnlockAdvertOnClickListener {
        void onAdvertClick();
    }
}
