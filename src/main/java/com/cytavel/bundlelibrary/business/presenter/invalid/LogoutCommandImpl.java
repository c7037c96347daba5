package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;

/** The local logout (presenter.login.LoginNavigator) under the name the settings and account screens use. */
public class LogoutCommandImpl extends com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator implements LogoutCommand {
    public LogoutCommandImpl(Context context, com.cytavel.bundlelibrary.business.presenter.login.LoginFlow.Callback callback) {
        super(context, callback);
    }
}
