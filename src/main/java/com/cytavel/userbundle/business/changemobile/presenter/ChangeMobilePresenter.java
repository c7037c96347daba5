/*
 * Runs the change-mobile screen. submitNewMobile checks the number, stores it and requests an SMS
 * code. A reply that asks for an image captcha opens a dialog, and the dialog's input or refresh
 * reuses the stored number. A success closes the dialog and tells the view. Binding the new number
 * is handed to a ChangeMobileBindPresenter that shares the same view. The mobile, dialog and
 * captcha view fields are shared across these callbacks, which are observed on the main thread.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.changemobile.ChangeMobileService;
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeMobileBindPresenter;
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaView;
import com.cytavel.userbundle.service.AuthServiceLocator;
import com.cytavel.userbundle.service.PlatformServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class ChangeMobilePresenter extends LoginPresenter implements ChangeMobileContract,ImageCaptchaView.OnCaptchaImageListener {

    private ChangeMobileView view;
    /**
     * Set only by submitNewMobile after its checks; null until then, yet onCaptchaRefresh and
     * onInputFinish send it as it stands.
     */
    private String mobile;
    private EasyBikeDialog captchaDialog;
    private ImageCaptchaView captchaView;
    private ChangeMobileBindPresenter bindMobilePresenter;

    public ChangeMobilePresenter(Context context, ChangeMobileView view) {
        super(context, view);
        this.view = view;

        // Passing view here works because ChangeMobileView extends BindMobileView, so bind results
        // reach the same screen.
        bindMobilePresenter = new ChangeMobileBindPresenter(context,view);
    }

    private void enableCaptchaSend(){
        view.setCaptchaEnabled(true);
    }



    /**
     * On success the SMS code has been sent, so any open image dialog is dismissed before the view
     * is told. Otherwise the image status decides whether to refresh the image in place or build
     * the dialog.
     */
    private void handleCaptchaInfo(CaptchaInfo info){
        if(info.isOk()){
            view.showMessage(getString(R.string.get_vercode_success));
            if(captchaDialog != null&&captchaDialog.isShowing()){
                captchaDialog.dismiss();
            }
            view.onCaptchaVerified();
        }else{
            int imageStatus = info.getImageStatus();
            // 2: wrong image captcha, 1: image captcha required
            if(imageStatus == 2){
                view.showMessage(getString(R.string.captcha_image_error));
                if(captchaView != null){
                    captchaView.onCaptchaClear();
                    captchaView.onCaptchaImage(info.getImageCaptcha());
                }
            }else if(imageStatus == 1){
                // A dialog already on screen is reused with the new image instead of stacking a
                // second one.
                if(captchaDialog != null&&captchaDialog.isShowing()){
                    if(captchaView != null){
                        captchaView.onCaptchaClear();
                        captchaView.onCaptchaImage(info.getImageCaptcha());
                    }
                }else{
                    // A fresh captcha view is made each time the dialog is built, with this
                    // presenter as its listener for input, refresh and close.
                    captchaView = new ImageCaptchaView(context);
                    captchaView.setOnCaptchaImageListener(this);
                    captchaView.onCaptchaImage(info.getImageCaptcha());
                    EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                            .setCustomView(captchaView)
                            .setCancelable(false);
                    captchaDialog = builder.create();
                    captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // active is deferred to onShow so it runs once the dialog is on
                            // screen; onCaptchaClose undoes it with inActive.
                            captchaView.active();
                        }
                    });
                    captchaDialog.show();
                }

            }
        }
    }

    /**
     * imageCaptcha is null on the first request and holds the typed image code when resent from
     * onInputFinish. Success hides the loading the caller showed and hands the reply to
     * handleCaptchaInfo; failure resets the input.
     */
    private void requestCaptcha(String mobile,String imageCaptcha){
        AuthServiceLocator.INSTANCE.createService(LoginApi.class)
                .sendCaptcha(new CaptchaAction(imageCaptcha,mobile,"2"))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber<CaptchaInfo>(this){

                    @Override
                    public void onApiSuccess(CaptchaInfo model) {
                        super.onApiSuccess(model);
                        view.hideLoading();
                        handleCaptchaInfo(model);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String apiMessage) {
                        super.onApiFailed(errorCode, apiMessage);
                        view.resetInput();
                    }
                });
    }

    /**
     * Requests the code without an image captcha, then records two click events for analytics.
     */
    private void sendCaptcha(String mobile){
        requestCaptcha(mobile, null);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("page", "2");
        UbtUtil.addPlatformCustomEvent("click_send_captcha", hashMap);

        ClickButtonEvent push = new ClickButtonEvent("usr", "usr_online_rebind", "usr_send_code");
        HiUbtManager.getInstance().trackEvent(push);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The intent is not read; opening the screen only enables the captcha button.
        enableCaptchaSend();
    }

    @Override
    public void validateMobile(String mobile) {
        // Only the success path is handled here: it hides this loading and moves the view to step
        // 2.
        view.showLoading(getString(R.string.change_mobile_loading));
        PlatformServiceLocator.INSTANCE.createService(ChangeMobileService.class)
                .validateChangeMobile(new ChangeMobileValidateAction(mobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber<Object>(this){
                    @Override
                    public void onApiSuccess(Object model) {
                        super.onApiSuccess(model);
                        view.hideLoading();
                        view.goToStep(2);
                    }
                });
    }

    @Override
    public void bindNewMobile(String newMobile,String captcha) {
        // Delegates with isNeedCheckZmFree set to false.
        bindMobilePresenter.bindMobile(newMobile,captcha,false);
    }

    @Override
    public void submitNewMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint));
            view.resetInput();
            return;
        }else if(mobile.length() != 11){
            view.showError(getString(R.string.msg_phone_invalid));
            view.resetInput();
            return;
        }
        this.mobile = mobile;
        view.showLoading();
        sendCaptcha(mobile);
    }

    @Override
    public void onCaptchaClose() {
        // inActive runs only when the dialog was showing, but captchaView is cleared either way,
        // so the next image-required reply builds a new dialog.
        if(captchaDialog != null&&captchaDialog.isShowing()){
            captchaDialog.dismiss();
            captchaView.inActive();
        }
        captchaView = null;
    }

    @Override
    public void onCaptchaRefresh() {
        // Fetches a new image for the stored mobile; the image is dropped if the dialog was closed
        // meanwhile and captchaView is null.
        AuthServiceLocator.INSTANCE.createService(LoginApi.class)
                .sendImageCaptcha(new ImageCaptchaAction(mobile))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ResponseSubscriber<CaptchaInfo>(this){

                    @Override
                    public void onApiSuccess(CaptchaInfo model) {
                        view.hideLoading();
                        if(captchaView != null){
                            captchaView.onCaptchaClear();
                            captchaView.onCaptchaImage(model.getImageCaptcha());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is nulled after super, and the bind presenter built with the same view is destroyed
        // too.
        view = null;
        if(bindMobilePresenter != null){
            bindMobilePresenter.onDestroy();
            bindMobilePresenter = null;
        }
    }

    @Override
    public void onInputFinish(String captcha) {
        // The image code typed in the dialog resends the SMS request for the stored number; its
        // reply returns through handleCaptchaInfo.
        requestCaptcha(mobile, captcha);
    }
}
