/*
 * Presenter contract for the change-mobile flow: the view reports input through these calls, and
 * the presenter drives the view back through step changes, captcha enabling, input resets and the
 * captcha-verified callback. Its view also extends BindMobileView, so one screen can serve the
 * bind presenter as well.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract.BindMobileView;

public interface ChangeMobileContract extends BasePresenter {


    void handleIntent(Intent intent);

    void validateMobile(String mobile);

    void bindNewMobile(String newMobile, String captcha);

    /**
     * In ChangeMobilePresenter this checks the number and starts the SMS code request.
     */
    void submitNewMobile(String mobile);

    interface ChangeMobileView extends AlertView, ErrorView, MessageView, LoadingView2, ErrorCallback,BindMobileView{

        void setCaptchaEnabled(boolean enable);

        /**
         * 跳到指定步骤
         */
        void goToStep(int step);

        /**
         * 初始化输入框
         */
        void resetInput();

        void onCaptchaVerified();
    }
}
