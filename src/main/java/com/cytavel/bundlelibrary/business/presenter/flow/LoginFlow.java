package com.cytavel.bundlelibrary.business.presenter.flow;

/** The login flow (presenter.login.LoginFlow) under the name this package's callers use. */
public interface LoginFlow extends com.cytavel.bundlelibrary.business.presenter.login.LoginFlow {
    interface Callback extends com.cytavel.bundlelibrary.business.presenter.login.LoginFlow.Callback {
    }

    interface LoginCallback extends com.cytavel.bundlelibrary.business.presenter.login.LoginFlow.LoginCallback {
    }
}
