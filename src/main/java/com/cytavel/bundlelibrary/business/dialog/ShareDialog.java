package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;

/** The app's bottom dialog: the share library's dialog under the app's name. */
public class ShareDialog extends com.talrelia.ckshare.dialog.ShareDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
