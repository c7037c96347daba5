/*
 * Shows a confirmation dialog with a title, subtitle, message, info image and two buttons. Texts,
 * colors and backgrounds set through the constructor or setters are only read in onCreate, which
 * runs on the first show(), so they must be set before then. The view getters and the hide-button
 * methods only work after that first show. Each button is throttled, records the click, closes the
 * dialog and then calls its listener.
 */
package com.alipay.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.user.mobile.security.ui.R;
import com.cytavel.atlas.utils.ClickThrottle;

/**
 * Normal dialog.
 */
public class APNormalPopDialog extends Dialog {

    private final Context context;

    private View contentView;

    private TextView titleView;

    private TextView subTitleView;

    private TextView msgView;
    private ImageView imageInfo;

    private Button ensureBtn;

    private Button cancelBtn;

    /**
     * Package-private listeners; when null, a button press only closes the dialog.
     */
    OnClickPositiveListener positiveListener;
    OnClickNegativeListener negativeListener;

    private final LayoutInflater inflater;

    private String title;
    private String subTitle;
    private String msg;
    
    /**
     * Null backgrounds keep the ones from the layout.
     */
    private Drawable ensureBtnBackground;
    private Drawable cancelBtnBackground;
    
    /**
     * Null keeps the confirm button's layout text color.
     */
    private ColorStateList ensureTextColor;
    
    /**
     * Integer.MAX_VALUE marks "unset", so that exact color value can never be applied to the
     * title.
     */
    private int titleColor = Integer.MAX_VALUE;
    
    public APNormalPopDialog(Context context, String t, String sub, String msg) {
        super(context, R.style.alipay_dialog_with_no_title_style_trans_bg);
        this.context = context;
        this.title = t;
        this.subTitle = sub;
        this.msg = msg;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Each button gets its own throttle. Cancel uses cancel(), which also fires any
     * OnCancelListener; confirm uses dismiss(). In both cases the dialog closes before the
     * listener runs.
     */
    private void bindClickListeners() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle doubleTap = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) return;

                APPopClickTimeRecoder.recoder();

                cancel();
                if (negativeListener != null)
                    negativeListener.onClick();
            }
        });

        ensureBtn.setOnClickListener(new View.OnClickListener() {
            private final ClickThrottle doubleTap = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) return;

                APPopClickTimeRecoder.recoder();

                dismiss();
                if (positiveListener != null)
                    positiveListener.onClick();
            }
        });
    }

    /**
     * View.setBackground only exists from API 16, so older devices use setBackgroundDrawable.
     */
    private void setBackgroundCompat(View target, Drawable d) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackgroundDrawable(d);
        } else {
            target.setBackground(d);
        }
    }

    /**
     * These getters return null until the first show() has run onCreate.
     */
    public Button getCancelBtn() {
        return this.cancelBtn;
    }

    public Button getEnsureBtn() {
        return this.ensureBtn;
    }

    public ImageView getImageInfo() {
        return this.imageInfo;
    }

    public TextView getMsg() {
        return this.msgView;
    }

    public TextView getSubTitle() {
        return this.subTitleView;
    }

    public TextView getTitle() {
        return this.titleView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up once here. Later calls to setTitle, setMsg and the other text
        // setters change only fields and do not update the views.
        contentView = inflater.inflate(R.layout.alipay_dialog_normal_pop, null);
        ensureBtn = ((Button) contentView.findViewById(R.id.ensure));
        cancelBtn = ((Button) contentView.findViewById(R.id.cancel));
        titleView = ((TextView) contentView.findViewById(R.id.titleTip));
        subTitleView = ((TextView) contentView.findViewById(R.id.subTitleTip));
        msgView = ((TextView) contentView.findViewById(R.id.message));
        imageInfo = ((ImageView) contentView.findViewById(R.id.image_info));
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        // Without a subtitle, the info image is shown in its place; with one, the image keeps the
        // layout's visibility.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.GONE);
            imageInfo.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
            msgView.setVisibility(View.VISIBLE);
        }
        
        //애플리케이션 커스터마이징.
        if(null != ensureBtn && null != ensureBtnBackground) {
        	setBackgroundCompat(ensureBtn, ensureBtnBackground);
        }
        // Each style override applies only when it was set before onCreate.
        if(null != cancelBtn && null != cancelBtnBackground) {
        	setBackgroundCompat(cancelBtn, cancelBtnBackground);
        }
        if(null != ensureBtn && null != ensureTextColor) {
        	ensureBtn.setTextColor(ensureTextColor);
        }
        // Applies the title color only if setTitleColor was called with a value other than the
        // sentinel.
        if(null != titleView && Integer.MAX_VALUE != titleColor) {
        	titleView.setTextColor(titleColor);
        }

        // Touching outside the dialog does not cancel it.
        this.setCanceledOnTouchOutside(false);
        // Listeners are bound after the buttons are found, because bindClickListeners needs the
        // button fields to be set.
        bindClickListeners();
    }

    public void setCancelBtnBackground(Drawable cancelBtnBackground) {
		this.cancelBtnBackground = cancelBtnBackground;
	}

    /**
     * 
     * 취소 버튼을 숨겨야 되는 경우 사용
     */
    public void setCancelBtnGone(){
        // Does nothing before onCreate. Afterwards, the confirm button fills the row with no
        // margins and cancel is hidden.
        if (ensureBtn != null && cancelBtn != null){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            ensureBtn.setLayoutParams(lp);
            cancelBtn.setVisibility(View.GONE);
        }
    }
    
    public void setColorStateList(ColorStateList colorStateList) {
		this.ensureTextColor = colorStateList;
	}

    public void setEnsureBtnBackground(Drawable ensureBtnBackground) {
		this.ensureBtnBackground = ensureBtnBackground;
	}
    
    /**
     * 
     * 확인 버튼을 숨겨야 되는 경우 사용
     */
    public void setEnsureBtnGone(){
        // Mirror of setCancelBtnGone: cancel fills the row and confirm is hidden, again only after
        // onCreate.
        if (ensureBtn != null && cancelBtn != null){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            cancelBtn.setLayoutParams(lp);
            ensureBtn.setVisibility(View.GONE);
        }
    }

    /**
     * @param imageInfo the imageInfo to set
     */
    public void setImageInfo(ImageView imageInfo) {
        // Replaces only the field. onCreate reassigns it from the layout, and a view set here is
        // never added to the dialog.
        this.imageInfo = imageInfo;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        // Only stored; it takes effect if set before onCreate reads it.
        this.msg = msg;
    }

    public void setNegativeListener(OnClickNegativeListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(OnClickPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * @param subTitle the subTitle to set
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Set Title Color.
     * @param color
     */
    public void setTitleColor(int color) { this.titleColor = color; }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Dialog#show()
     */
    @Override
    public void show() {
        super.show();
        setContentView(contentView);

        // The first super.show() runs onCreate, so contentView exists before setContentView.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width is the shorter screen side, so 1080x1920 and 1920x1080 both give 1080 px.
        int width = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        lp.width = width;

        // A transparent window background lets the layout's own background draw the dialog shape.
        this.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.color.alipay_transparent));
        this.getWindow().setAttributes(lp);
    }

    public static interface OnClickNegativeListener {
        public void onClick();
    }

    public static interface OnClickPositiveListener {
        public void onClick();
    }
}
