/*
 * Plain Dialog subclass with no content of its own; the context-only constructor applies the
 * loadingdialog style.
 */
package com.cytavel.userbundle.business.userprotocol;

import android.app.Dialog;
import android.content.Context;

import com.cytavel.rentcar.R;

public class UserProtocolUpdateDialog extends Dialog {

    public UserProtocolUpdateDialog(Context context) {
        this(context, R.style.loadingdialog);
    }

    public UserProtocolUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

}
