package com.cytavel.bundlelibrary.permission;

import android.content.Context;

import com.cytavel.rentcar.R;
import com.yanzhenjie.platform.d;

import java.util.List;

/**
 * The dialog after permissions were denied for good: it names them and leads to the app's settings.
 */
public final class PermissionDialogHelper {

    private PermissionDialogHelper() {
    }

    /**
     * onBack runs when the user comes back from the settings (the caller checks the permissions
     * again); onCancel, when given, when the user declines. cancelable offers the decline button.
     */
    public static void showSettingDialog(Context context, List<String> permissions, Runnable onBack, Runnable onCancel,
                                         boolean cancelable) {
        if (context == null) {
            return;
        }
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(context)
                .setTitle(R.string.app_setting_permission_title)
                .setRationale(PermissionMessages.buildMessage(context, permissions))
                .setPositiveButton(R.string.app_setting_permission_ok);
        if (!cancelable) {
            builder.setNegativeButton((CharSequence) null);
        }
        builder.build().showDialog((dialog, which) -> d.a(context, () -> {
            if (onBack != null) {
                onBack.run();
            }
        }), cancelable ? (dialog, which) -> {
            if (onCancel != null) {
                onCancel.run();
            }
        } : null);
    }
}
