/*
 * Contract between the deletion check screen and its presenter: the screen forwards code requests
 * and the final submit, and the presenter reports back through the view interface.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.FinishView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

public interface DeleteAccountCheckPresenter extends BasePresenter {

    void sendCode(String mobile);

    void submitDeleteAccount(String mobile,String code);

    /**
     * Besides the timer hooks, the view inherits the shared loading, message, error and finish
     * callbacks.
     */
    interface DeleteAccountCheckView extends LoadingView,LoadingView2,MessageView,ErrorMessageView,FinishView {

        /**
         * Starts and stops the resend countdown on the code input.
         */
        void startCountDown();

        void stopCountDown();
    }
}
