/*
 * Contract between the identity-check result screen and its presenter. The screen passes its
 * inputs to loadResult and forwards its three action clicks, and the presenter drives the screen
 * only through AutonymResultView.
 */
package com.cytavel.userbundle.business.autonym.result.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;

public interface AutonymResultPresenter extends BasePresenter {

    void reupload();

    void loadResult(int res, int certRes, boolean checkAutonym, boolean openAutoymFast, String title, String reason);

    void reAuth();

    void openAssociatedAccount();

    /**
     * Implemented by the activity. The presenter calls these methods to update the screen and to
     * close it.
     */
    interface AutonymResultView extends ErrorView, LoadingView2 {

        void showStatus(int status, String title);

        void showReason(String reason);

        void showResultDetail(String resultDetail);

        void finish();
    }
}
