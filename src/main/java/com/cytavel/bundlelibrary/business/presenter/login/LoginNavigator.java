package com.cytavel.bundlelibrary.business.presenter.login;

import android.content.Context;

import com.cytavel.dbbundle.helper.UserDbHelper;

/** The local logout (see LoginFlow); execute, start, navigate and logout all run it. A null callback is allowed. */
public class LoginNavigator implements LoginFlow {

    private final Context context;
    private final LoginFlow.Callback callback;

    public LoginNavigator(Context context, LoginFlow.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void execute() {
        logout();
    }

    @Override
    public void start() {
        logout();
    }

    @Override
    public void navigate() {
        logout();
    }

    @Override
    public void logout() {
        try {
            UserDbHelper users = UserDbHelper.getInstance();
            users.deleteByMobile(users.getMobile());
        } catch (RuntimeException e) {
            if (callback != null && !callback.isDestroy()) {
                callback.onFailed(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        if (callback != null && !callback.isDestroy()) {
            callback.onLogoutFinish();
        }
    }
}
