package com.cytavel.userbundle.business.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

/**
 * A screen that can take the image or swipe captcha a code request asks for; it shows the
 * request's messages, errors and loading.
 */
public interface ICaptcha {
    interface View extends ErrorView, MessageView, LoadingView2 {
    }
}
