package com.cytavel.bundlelibrary.business.presenter.invalid;

/** The local logout (presenter.login.LoginFlow) under the name the settings and account screens use. */
public interface LogoutCommand extends com.cytavel.bundlelibrary.business.presenter.login.LoginFlow {
    interface Callback extends com.cytavel.bundlelibrary.business.presenter.login.LoginFlow.Callback {
    }
}
