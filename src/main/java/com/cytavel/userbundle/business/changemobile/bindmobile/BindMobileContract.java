package com.cytavel.userbundle.business.changemobile.bindmobile;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.userbundle.business.login.presenter.account.AccountContract;

/**
 * Holds the view contract for binding a new mobile number.
 */
public interface BindMobileContract {

    /** The old mobile is kept: the bind is confirmed with the code sent to the new one. */
    void confirmOldMobile(String bindPhone, String code);

    void bindMobile(String mobile, String code, boolean isNeedCheckZmFree);

    /**
     * Adds account-view callbacks and redeclares finish so a presenter can close the screen.
     */
    interface BindMobileView extends ErrorView, MessageView, LoadingView2, ErrorCallback,AccountContract.AccountView{
        @Override
        void finish();
    }
}
