package com.cytavel.bundlelibrary.business.presenter.common;

import android.content.Context;

/** The local logout (presenter.login.LoginNavigator) under the name this package's callers use. */
public class LoginNavigator extends com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator implements LoginFlow {
    public LoginNavigator(Context context, com.cytavel.bundlelibrary.business.presenter.login.LoginFlow.Callback callback) {
        super(context, callback);
    }
}
