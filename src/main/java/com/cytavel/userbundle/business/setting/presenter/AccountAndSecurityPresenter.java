package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/**
 * The account and security page's actions, one a row, and its view (the bound mobile shown).
 */
public interface AccountAndSecurityPresenter extends BasePresenter {

    void changeMobile();

    void deleteAccount();

    void openSecurityTips();

    void setPassword();

    void checkDeleteAccount();

    void openAuthList();

    void openBindList();

    void openAccountLogin();

    void openDeviceManagement();

    void openAutonym();

    interface View extends ErrorView, MessageView, LoadingView2 {
        void showBindMobile(String mobile);
    }
}
