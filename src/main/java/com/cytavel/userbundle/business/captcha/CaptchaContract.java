/*
 * Declares the view side of the captcha flow: CaptchaView combines the shared error, message,
 * loading and error-callback roles, and adds finish.
 */
package com.cytavel.userbundle.business.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;

public interface CaptchaContract {
    interface CaptchaView extends ErrorView,
            MessageView,
            LoadingView2,
            ErrorCallback {
        void finish();
    }
}
