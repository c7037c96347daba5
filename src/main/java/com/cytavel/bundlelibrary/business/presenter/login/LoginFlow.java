package com.cytavel.bundlelibrary.business.presenter.login;

import com.cytavel.corebundle.net.command.contract.Destroyable;
import com.cytavel.corebundle.net.command.contract.Retryable;

/**
 * Ends the signed-in session on this device (LoginNavigator): the stored login is cleared, then the
 * callback's onLogoutFinish runs, unless its page is already destroyed. Callers sign in again, or
 * tell the app (local broadcast com.cytavel.logout.action), from onLogoutFinish.
 */
public interface LoginFlow {
    void execute();

    void start();

    void navigate();

    void logout();

    interface Callback extends Destroyable, Retryable {
        void onLogoutFinish();
    }

    interface LoginCallback extends Callback {
    }
}
