/*
 * Starts the user verification flows behind the account check contract. ID card checks register
 * the task with a callback holder and then open the ID card verify screen with the phone number.
 * Phone checks register the listener and show a captcha for the given scene, and SIM checks
 * delegate to the phone number matcher.
 */
package com.cytavel.userbundle.remote.service.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.CheckContract;
import com.cytavel.user.service.services.account.check.callback.PhoneCheckListener;
import com.cytavel.user.service.services.account.check.task.PhoneCheckTask;
import com.cytavel.user.service.services.account.check.task.PhoneMatchCallback;
import com.cytavel.user.service.services.account.check.task.SecurityCheckTask;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.callback.IdCardVerifyCallbackHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.PhoneVerifyListenerHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.match.PhoneNumberMatcher;

public class AccountCheckService implements CheckContract {
    @Override
    public void startCheckIdCard(Context context,String phone, SecurityCheckTask checkTask) {
        // The task is registered before the screen starts, so it is in place by the time the
        // screen can report back.
        IdCardVerifyCallbackHolder.setCallback(checkTask);
        UserIdCardVerifyActivity.start(context,phone);
    }

    @Override
    public void startCheckIdCard(Context context,String phone, PhoneCheckTask checkTask) {
        IdCardVerifyCallbackHolder.setCallback(checkTask);
        UserIdCardVerifyActivity.start(context,phone);
    }

    @Override
    public void startCheckPhone(Activity activity, String scene, PhoneCheckListener phoneCheckListener) {
        CaptchaPresenter presenter = new CaptchaPresenter(activity);
        // The listener is set before the captcha is shown, for the same reason as the ID card
        // task.
        PhoneVerifyListenerHolder.setListener(phoneCheckListener);
        presenter.showCaptcha(scene);
    }

    @Override
    public void checkPhoneBySimCard(Context context,String phone, PhoneMatchCallback phoneMatchCallback) {
        PhoneNumberMatcher.checkPhone(context,phone, phoneMatchCallback);
    }
}
