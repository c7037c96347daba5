/*
 * Shows a notice dialog with a title, a message (plain or Spanned) and up to two buttons. Each
 * constructor only stores its arguments through initFields. onCreate, run by the first show(),
 * fills in or hides the texts, applies whether a touch outside cancels, and wires the buttons.
 * show() then sets the content and a width of screen width minus a margin. The text-color setters
 * and getters only affect views after that first show().
 */
package com.alipay.user.mobile.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.user.mobile.security.ui.R;
import com.cytavel.atlas.utils.ClickThrottle;

public class APNoticePopDialog extends Dialog {

	private Context context;

	private View contentView;

	private APTextView titleView;

	private APTextView msgView;

	private Button ensureBtn;

	private Button cancelBtn;

	OnClickPositiveListener positiveListener;
	OnClickNegativeListener negativeListener;

	private LayoutInflater inflater;

	private RelativeLayout dialogBg;

	private CharSequence titleText;
	private CharSequence msgText;

	private String cancelText;
	private String ensureText;

	private LinearLayout buttonLayout;

	/**
	 * Defaults to false; onCreate passes it to setCanceledOnTouchOutside.
	 */
	private boolean cancelable = false;

	/**
	 * Like the six-argument constructors, but a touch outside never cancels.
	 */
	public APNoticePopDialog(Context context, CharSequence titleTxt, Spanned msg, String ensureTxt,
			            String cancelTxt) {
		this(context, titleTxt, msg, ensureTxt, cancelTxt, false);
	}

	public APNoticePopDialog(Context context, CharSequence titleTxt, Spanned msg, String ensureTxt,
			                 String cancelTxt, boolean cancelableOnTouchOutside) {
		super(context, R.style.alipay_dialog_with_no_title_style_trans_bg);
		initFields(context, titleTxt, msg, ensureTxt, cancelTxt, cancelableOnTouchOutside);
	}

	public APNoticePopDialog(Context context, String titleTxt, String msg, String ensureTxt,
                            String cancelTxt) {
		this(context, titleTxt, msg, ensureTxt, cancelTxt, false);
	}

	public APNoticePopDialog(Context context, String titleTxt, String msg, String ensureTxt,
                            String cancelTxt, boolean cancelableOnTouchOutside) {
		super(context, R.style.alipay_dialog_with_no_title_style_trans_bg);
		initFields(context, titleTxt, msg, ensureTxt, cancelTxt, cancelableOnTouchOutside);
	}

	private static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getWidth();
	}

	/**
	 * When both texts are empty, the button row is hidden and no listeners are attached.
	 * Otherwise, each button with empty text is hidden; for example, ensure "OK" with an empty
	 * cancel text shows only OK.
	 */
	private void setupButtons() {
		if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(ensureText)) {
			buttonLayout.setVisibility(View.GONE);
		} else {
			buttonLayout.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelText);
			if (TextUtils.isEmpty(cancelText)) {
				cancelBtn.setVisibility(View.GONE);
			}
			// Each button has its own throttle. Cancel calls cancel(), so any OnCancelListener
			// fires before the negative listener.
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				private final ClickThrottle doubleTap = new ClickThrottle();
				public void onClick(View v) {
					if(!doubleTap.isNotDoubleTap()) return;

					cancel();
					if (negativeListener != null) {
						negativeListener.onClick();
					}
				}
			});
			ensureBtn.setText(ensureText);
			if (TextUtils.isEmpty(ensureText)) {
				ensureBtn.setVisibility(View.GONE);
			}
			// Confirm closes through dismiss(), so no cancel listener fires, and then calls the
			// positive listener.
			ensureBtn.setOnClickListener(new View.OnClickListener() {
				private final ClickThrottle doubleTap = new ClickThrottle();
				public void onClick(View v) {
					if(!doubleTap.isNotDoubleTap()) return;
					
					dismiss();
					if (positiveListener != null) {
						positiveListener.onClick();
					}
				}
			});
		}
	}

	/**
	 * Shared by all constructors, since super(...) must come first in each and the fields can only
	 * be set after it.
	 */
	private void initFields(Context context, CharSequence titleTxt, CharSequence msg,
                            String ensureTxt, String cancelTxt, boolean cancelableOnTouchOutside) {
		this.context = context;
		this.titleText = titleTxt;
		this.msgText = msg;
		this.ensureText = ensureTxt;
		this.cancelText = cancelTxt;
		this.inflater = LayoutInflater.from(context);
		this.cancelable = cancelableOnTouchOutside;
	}

	/**
	 * Null or empty text hides the view; anything else shows it with that text.
	 */
	private void setTextOrHide(APTextView targetView, CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			targetView.setVisibility(View.GONE);
		} else {
			targetView.setVisibility(View.VISIBLE);
			targetView.setText(text);
		}
	}

	/**
	 * These getters return null until onCreate has run.
	 */
	public Button getCancelBtn() {
		return this.cancelBtn;
	}
	
	public RelativeLayout getDialogBg() {
		return this.dialogBg;
	}

	public Button getEnsureBtn() {
		return this.ensureBtn;
	}

	public TextView getMsg() {
		return this.msgView;
	}

	public TextView getTitle() {
		return this.titleView;
	}

	/* (non-Javadoc)
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = inflater.inflate(R.layout.alipay_notice_dialog_pop, null);
		ensureBtn = ((Button) contentView.findViewById(R.id.ensure));
		cancelBtn = ((Button) contentView.findViewById(R.id.cancel));
		titleView = ((APTextView) contentView.findViewById(R.id.titleTip));
		msgView = ((APTextView) contentView.findViewById(R.id.message));
        buttonLayout = ((LinearLayout) contentView.findViewById(R.id.button_ll));
        
        dialogBg = (RelativeLayout) contentView.findViewById(R.id.dialog_bg);

		// Both texts were stored by initFields and are applied now that the views exist.
		setTextOrHide(titleView, titleText);
		setTextOrHide(msgView, msgText);

		// Whether touching outside the dialog cancels it.
		this.setCanceledOnTouchOutside(cancelable);
		setupButtons();
	}

	public void setNegativeListener(OnClickNegativeListener listener) {
		this.negativeListener = listener;
	}
	
	/**
	 * Before onCreate the button is null and the color is dropped, not stored for later.
	 */
	public void setNegativeTextColor(ColorStateList color){
		if(null != cancelBtn && null != color){
			cancelBtn.setTextColor(color);
		}
	}


	public void setPositiveListener(OnClickPositiveListener listener) {
		this.positiveListener = listener;
	}
	
	/**
	 * Same rule as setNegativeTextColor: this has no effect until onCreate has created the
	 * buttons.
	 */
	public void setPositiveTextColor(ColorStateList color){
		if(null != ensureBtn && null != color){
			ensureBtn.setTextColor(color);
		}
	}
	
	

	/* (non-Javadoc)
	 * @see android.app.Dialog#show()
	 */
	@Override
	public void show() {
		// The first super.show() triggers onCreate, so contentView is ready for setContentView.
		super.show();
		setContentView(contentView);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For example, a 1080 px screen with a 60 px margin gives a 1020 px wide dialog.
        lp.width = getScreenWidth(context) - context.getResources().getDimensionPixelSize(
            R.dimen.alipay_notice_dialog_width_margin_window);
		this.getWindow().setAttributes(lp);
	}

	public static interface OnClickNegativeListener {
		public void onClick();
	}

	public static interface OnClickPositiveListener {
		public void onClick();
	}
}
