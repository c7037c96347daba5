package com.cytavel.userbundle.business.login.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that holds the image captcha view while the user types the characters shown.
 */
public class ImageCaptchaDialog extends Dialog {

    public ImageCaptchaDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
