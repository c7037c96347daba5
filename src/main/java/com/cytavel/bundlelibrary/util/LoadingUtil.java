package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;

import com.cytavel.ui.app.dialog.HMUILoadingDialog;

/** Shows and hides the app's loading dialog for one screen. */
public class LoadingUtil {

    private final Context context;
    private HMUILoadingDialog dialog;

    public LoadingUtil(Context context) {
        this.context = context;
    }

    public void showLoading() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new HMUILoadingDialog.Builder(context).build();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
