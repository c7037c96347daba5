// Stand-in for com.alipay.mobile.antui.dialog.AUNoticeDialog (mPaaS AntUI), which no registry serves: only the members the app calls.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A notice with a title, a message and two buttons. */
public class AUNoticeDialog {
    private final AlertDialog.Builder builder;
    private OnClickPositiveListener positive;
    private OnClickNegativeListener negative;

    public AUNoticeDialog(Context context, CharSequence title, CharSequence message, String positiveText,
            String negativeText) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, (d, w) -> {
                    if (positive != null) {
                        positive.onClick();
                    }
                })
                .setNegativeButton(negativeText, (d, w) -> {
                    if (negative != null) {
                        negative.onClick();
                    }
                });
    }

    public void setPositiveListener(OnClickPositiveListener listener) {
        positive = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        negative = listener;
    }

    public void show() {
        builder.show();
    }

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }
}
