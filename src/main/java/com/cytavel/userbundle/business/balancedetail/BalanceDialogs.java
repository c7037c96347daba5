/*
 * Builds and shows the balance page's dialogs through static helpers. Each helper creates a button
 * config per action, adds it to a dialog helper builder, creates the ContentDialog and shows it at
 * once. The withdraw guide offers either dismissing or opening a supply-info URL, and logs
 * exposure and clicks. The confirm dialog has one button that runs an optional caller listener,
 * and the checking dialog has one button that only dismisses. Every button dismisses its dialog
 * through the clicked view.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.rentcar.R;
import com.cytavel.ui.app.dialog.ContentDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2;
import com.cytavel.ui.app.dialog.IDialogContentProvider;

public class BalanceDialogs {
    /** 显示提现补充信息指引弹窗 */
    public static void showWithdrawGuideDialog(Context context, String supplyInfoUrl, String message) {
        // The message passes through emptyToBlank before display. The title and go-fill texts come
        // from the user bundle's R class, while the know-button text comes from a different one.
        HMUIDialogHelper.Builder01 builder01 = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(com.cytavel.userbundle.R.string.user_string_fill_info))
                .setMessage(StringUtils2.emptyToBlank(message));
        IDialogContentProvider.DialogConfig config = new IDialogContentProvider.DialogConfig();
        config.setTitle(context.getString(R.string.user_str_know));
        config.setButtonType(1);
        config.setClickListener(new View.OnClickListener() {

            // Each listener keeps its own throttle, so taps it rejects are ignored and the two
            // buttons are throttled independently.
            private final ClickThrottle throttle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!throttle.isNotDoubleTap()) {
                    return;
                }
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Cancel", "platform", null);
                HMUIDialogHelper.dismiss(v);
            }
        });

        IDialogContentProvider.DialogConfig config1 = new IDialogContentProvider.DialogConfig();
        config1.setTitle(context.getString(com.cytavel.userbundle.R.string.user_string_go_fill_info));
        config1.setButtonType(0);
        config1.setClickListener(new View.OnClickListener() {

            private final ClickThrottle throttle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!throttle.isNotDoubleTap()) {
                    return;
                }
                UbtUtil.addClickBtn("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast_Supply", "platform", null);
                // Navigation starts before the dismiss and uses the caller's context, not the
                // dialog's.
                IntentNavigator.from(context).setUrl(supplyInfoUrl).start();
                HMUIDialogHelper.dismiss(v);
            }
        });


        builder01.addButton(config);
        builder01.addButton(config1);
        ContentDialog dialog = builder01.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Exposure is logged only after show has been called.
        UbtUtil.addPlatformExposeEvent("platform_Balance", "platform_Balance_SFCWithdraw_GuideToast", "platform_Balance_SFCWithdraw_GuideToast", 1);
    }

    /**
     * 显示确认弹窗
     */
    public static void showConfirmDialog(Context context, String message,
                                         View.OnClickListener positiveClickListener) {
        // A null context returns without showing anything; every string lookup below needs it.
        if (context == null) {
            return;
        }
        // Null or empty messages become an empty string.
        String tips = TextUtils.isEmpty(message) ? "" : message;
        HMUIDialogHelperV2.Builder02 builder02 = new HMUIDialogHelperV2.Builder02(context);
        builder02.setMessage(tips);
        IDialogContentProvider.DialogConfig config1 = new IDialogContentProvider.DialogConfig();
        config1.setTitle(context.getString(R.string.user_str_know_1));
        // This button has no throttle, so each tap goes through notifyDialogClick.
        config1.setClickListener(v -> notifyDialogClick(positiveClickListener, v));


        builder02.addButton(config1);
        ContentDialog dialog = builder02.create();
        // Neither back presses nor outside touches close this dialog, so the button is the only
        // way to close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void notifyDialogClick(View.OnClickListener listener,
                                          View v) {
        // The listener is optional and runs before the dismiss; with a null listener the click
        // only dismisses.
        if (listener != null) {
            listener.onClick(v);
        }
        HMUIDialogHelper.dismiss(v);
    }

    /**
     * One throttled button that only dismisses the dialog; back presses and outside touches also
     * close it.
     */
    public static void showAutonymCheckingDialog(Context context, String message) {
        HMUIDialogHelper.Builder01 builder01 = new HMUIDialogHelper.Builder01(context)
                .setTitle(context.getString(R.string.autonym_result_checking))
                .setMessage(message);
        IDialogContentProvider.DialogConfig config = new IDialogContentProvider.DialogConfig();
        config.setTitle(context.getString(R.string.user_str_know));
        config.setButtonType(0);
        config.setClickListener(new View.OnClickListener() {
            private final ClickThrottle throttle = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!throttle.isNotDoubleTap()) {
                    return;
                }
                HMUIDialogHelper.dismiss(v);
            }
        });
        builder01.addButton(config);
        ContentDialog dialog = builder01.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

}
