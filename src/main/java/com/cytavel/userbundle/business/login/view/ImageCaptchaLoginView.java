package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.rentcar.R;
import com.cytavel.user.service.services.captcha.listener.CaptchaListener;

/**
 * The image captcha the server asks for before it sends a code: the image (base64 from the
 * server), a field for its characters, a tap on the image for a new one, and a close button.
 * Once all characters are typed they go to the listener's onInputFinish.
 */
public class ImageCaptchaLoginView extends LinearLayout {

    private static final int CAPTCHA_LENGTH = 4;

    private final ImageView imageView;
    private final EditText inputView;
    private CaptchaListener.CaptchaCallback listener;

    public ImageCaptchaLoginView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.login_image_captcha_title);
        addView(title);
        imageView = new ImageView(context);
        imageView.setOnClickListener(v -> {
            if (listener != null) listener.onCaptchaRefresh();
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        inputView = new EditText(context);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CAPTCHA_LENGTH)});
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CAPTCHA_LENGTH && listener != null) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText(R.string.login_image_captcha_close);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onCaptchaClose();
        });
        addView(close);
    }

    public void setOnCaptchaImageListener(CaptchaListener.CaptchaCallback listener) {
        this.listener = listener;
    }

    /** Shows the server's image (base64, with or without a data: prefix). */
    public void onCaptchaImage(String imageCaptcha) {
        if (TextUtils.isEmpty(imageCaptcha)) {
            imageView.setImageBitmap(null);
            return;
        }
        String data = imageCaptcha.substring(imageCaptcha.indexOf(',') + 1);
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bitmap);
        } catch (IllegalArgumentException e) {
            imageView.setImageBitmap(null);
        }
    }

    public void onCaptchaClear() {
        inputView.setText("");
    }

    /** Focuses the field and opens the keyboard (the dialog is on screen). */
    public void active() {
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(inputView, 0);
    }

    /** Hides the keyboard once the code is on its way. */
    public void inactive() {
        inputView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }
}
