/*
 * Loads the user account after a successful login and then decides where the screen goes next.
 * loadAccountAndNavigate requests the account through UserAccountLoader. In its success callback
 * it hides the loading view, clears the stored deposit flag unless the status is -1 or -2, and
 * broadcasts the login action. It then either hands navigation to a caller-supplied
 * JumpPageListener or closes the view, opening the home module first when the login followed an
 * invalid token. isDestroy prefers the lifecycle owner's state when one is attached.
 */
package com.cytavel.userbundle.business.login.presenter.account;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter;
import com.cytavel.platform.accountinfo.listener.LoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.presenter2.LoginView;

public class AccountPresenter extends BasePresenter implements AccountContract {
    private AccountContract.AccountView view;

    public AccountPresenter(Context context, AccountContract.AccountView view) {
        super(context, view);
        this.context = context;
        this.view = view;
    }

    /**
     * 账户状态不为 -1、-2 时清除充值标记
     *
     * @param accountStatus 账户状态
     */
    private void clearDepositFlag(int accountStatus) {
        if (accountStatus != -2 && accountStatus != -1) {
            SharedPrefsHelper.getInstance(context, "sp_last_deposit_success").clear();
        }
    }

    public void loadAccountAndNavigate(int loginType, String zmxyFreeResult, LoginView.JumpPageListener jumpPageListener) {
        // Only a success listener is given, so when the load fails nothing here hides the loading
        // view or navigates.
        UserAccountLoader.INSTANCE.loadWithCachePolicy(context, false, new LoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onLoadSuccess(UserAccountInfo userAccountInfo) {
                if (view != null) {
                    view.hideLoading();
                }
                clearDepositFlag(userAccountInfo.getAccountStatus());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
                // Login type 2 never opens the home module: with no listener it only finishes the
                // view, whereas other types go through finishAndOpenHome.
                if (loginType == 2) {
                    // 比较结果未被使用
                    "1".equals(zmxyFreeResult);
                    if (jumpPageListener == null) {
                        if (view != null) {
                            view.finish();
                        }
                    } else {
                        jumpPageListener.onJumpPage();
                    }
                } else {
                    if (jumpPageListener == null) {
                        finishAndOpenHome();
                    } else {
                        jumpPageListener.onJumpPage();
                    }
                }
            }
        }, null);


    }

    /**
     * token 失效后登录时打开首页，然后关闭当前页面
     */
    private void finishAndOpenHome() {
        boolean tokenInvalidLogin = SharedPrefsHelper.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false);
        // The flag is only read here, never reset; the two intent flags start home in a new task
        // and drop any activities above an existing home instance.
        if (tokenInvalidLogin) {
            ModuleManager.start(context, "module.action.app.home", null,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public boolean isDestroy() {
        // When a lifecycle owner is attached, its DESTROYED state decides; otherwise the base
        // presenter's own answer is used.
        if(lifecycleOwner!=null){
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }
}
