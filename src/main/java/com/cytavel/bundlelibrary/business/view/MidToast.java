package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A toast shown in the middle of the screen. */
public final class MidToast {
    private final Toast toast;

    private MidToast(Toast toast) {
        this.toast = toast;
    }

    public static MidToast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return new MidToast(toast);
    }

    public void show() {
        toast.show();
    }
}
