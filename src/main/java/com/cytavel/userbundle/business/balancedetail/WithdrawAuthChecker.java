/*
 * Asks the server whether the user has finished the authentication needed for withdrawal and acts
 * on the answer. checkAuthentication shows the optional loading view, sends
 * CheckAuthenticationAction through a service created by PlatformServiceLocator, and handles the
 * response on the main thread. If the user is not authenticated, or the caller forces it with
 * show, a dialog appears whose confirm button starts the autonym status module. Otherwise the
 * entity goes to AuthCallback.onSuccess, and API failures hide the loading view and go to
 * AuthCallback.onFailed.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.ContentDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.service.PlatformServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WithdrawAuthChecker {
    /**
     * loadingView and callback may both be null. Example: a true authentication flag with show
     * false calls onSuccess; a false flag, or show true, shows the dialog and the callback is not
     * called at all.
     */
    public static void checkAuthentication(Activity activity,
                                           LoadingView loadingView,
                                           boolean show,
                                           AuthCallback callback) {
        if (loadingView != null) {
            loadingView.showLoading();
        }
        // A new service is created on each call. observeOn moves result handling to the main
        // thread, where the loading view and the dialog are touched.
        PlatformServiceLocator.instance
                .createService(BalanceDetailApi.class)
                .checkAuthentication(new CheckAuthenticationAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<CheckAuthenticationEntity>() {
                    @Override
                    public void onApiSuccess(CheckAuthenticationEntity entity) {
                        super.onApiSuccess(entity);

                        // Stops early if the activity is destroyed or finishing, or, once loading
                        // is hidden, if there is no entity. Neither callback method is called then.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            // 页面销毁
                            return;
                        }

                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }

                        if (entity == null) {
                            return;
                        }

                        // show can only force the dialog; it never suppresses it for a user who is
                        // not authenticated.
                        if (!entity.isAuthenticationFlag() || show) {
                            HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper.Builder02(activity)
                                    .setTitle(activity.getString(R.string.user_string_withdraw_fill_info))
                                    .setMessage(activity.getString(R.string.user_string_user_withdraw_fill_info));
                            IDialogContentProvider.DialogConfig config = new IDialogContentProvider.DialogConfig();
                            config.setTitle(activity.getString(com.cytavel.rentcar.R.string.cash_withdrawal_cancel));
                            // Uses the same type numbers as the withdraw guide in BalanceDialogs:
                            // 1 on the cancel button and 0 on the go-fill button.
                            config.setButtonType(1);
                            config.setClickListener(new View.OnClickListener() {
                                // Each button gets its own throttle, created together with its
                                // listener for this one dialog.
                                private final ClickThrottle throttle = new ClickThrottle();

                                @Override
                                public void onClick(View v) {
                                    if (!throttle.isNotDoubleTap()) {
                                        return;
                                    }
                                    HMUIDialogHelper.dismiss(v);
                                }
                            });

                            IDialogContentProvider.DialogConfig config1 = new IDialogContentProvider.DialogConfig();
                            config1.setTitle(activity.getString(R.string.user_string_go_fill_info));
                            config1.setButtonType(0);
                            config1.setClickListener(new View.OnClickListener() {
                                private final ClickThrottle throttle = new ClickThrottle();

                                @Override
                                public void onClick(View v) {
                                    if (!throttle.isNotDoubleTap()) {
                                        return;
                                    }
                                    // Starts the status module by route string and then dismisses
                                    // the dialog. No callback fires on this path, and the check is
                                    // not run again here.
                                    ModuleManager.start(activity, "action.user.autonym.status");
                                    HMUIDialogHelper.dismiss(v);
                                }
                            });
                            builder02.addButton(config);
                            builder02.addButton(config1);
                            ContentDialog dialog = builder02.create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        } else {
                            if (callback != null) {
                                callback.onSuccess(entity);
                            }
                        }
                    }

                    // Unlike the success path, failure does not check whether the activity is
                    // still alive before hiding loading and calling back.
                    @Override
                    public void onApiFailed(int code, String msg) {
                        if (loadingView != null) {
                            loadingView.hideLoading();
                        }
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * The only way results reach the caller: onSuccess for an authenticated user when no dialog is
     * forced, and onFailed with the API code and message. Nothing is called when the dialog is
     * shown, when the activity is gone, or when the entity is null.
     */
    public interface AuthCallback {
        void onFailed(int code, String msg);

        void onSuccess(CheckAuthenticationEntity entity);
    }
}
