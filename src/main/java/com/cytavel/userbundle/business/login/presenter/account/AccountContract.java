/*
 * Declares the view contract AccountPresenter drives: on top of the shared error, message, loading
 * and error-callback roles it adds finish(), which closes the page once login navigation is done.
 */
package com.cytavel.userbundle.business.login.presenter.account;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

public interface AccountContract {
    interface AccountView extends ErrorView, MessageView, LoadingView2, ErrorCallback{
        void finish();
    }
}
