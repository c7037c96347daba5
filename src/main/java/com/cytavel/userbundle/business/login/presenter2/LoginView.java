/*
 * Declares how a login is handed to a presenter: login receives the login type and info, and
 * setJumpPageListener installs an optional hook that replaces the default page closing after
 * success.
 */
package com.cytavel.userbundle.business.login.presenter2;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.presenter.account.AccountContract;

public interface LoginView {
    void login(int type, LoginInfo loginInfo);
    void setJumpPageListener(JumpPageListener jumpPageListener);

    /**
     * Also extends AccountView so that a login page can be passed to AccountPresenter.
     */
    interface LoginPage extends ErrorView, MessageView, LoadingView2, ErrorCallback, AccountContract.AccountView{
        @Override
        void finish();
    }

    interface JumpPageListener {
        void onJumpPage();
    }

}
