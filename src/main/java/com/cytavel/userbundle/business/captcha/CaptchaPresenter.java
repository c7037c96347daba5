/*
 * Drives the request for a verification code sent to a phone number, and adds an image-captcha
 * step when the server asks for one. sendCaptcha posts the request and remembers its arguments.
 * handleCaptchaResponse then reports success, opens a dialog holding an ImageCaptchaLoginView for
 * image status 1, or shows an error dialog and refreshes the image for status 2. resendCaptcha
 * replays the remembered arguments with the typed image code, and requestImageCaptcha fetches a
 * fresh image for the view on screen. The image view and the two dialogs are shared state, cleared
 * on success, on dismissal and in onDestroy.
 */
package com.cytavel.userbundle.business.captcha;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.api.LoginApi;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.service.AuthServiceLocator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;

/**
 * Because the class implements CaptchaContract, its nested CaptchaView can be named here without
 * qualification.
 */
public class CaptchaPresenter extends BasePresenter implements CaptchaContract {

    private CaptchaView view;
    /**
     * This is the view inside the current image-captcha dialog; while it is null, image refreshes
     * have nothing to update.
     */
    private ImageCaptchaLoginView imageCaptchaView;
    private ImageCaptchaDialog imageCaptchaDialog;
    /**
     * Built on the first wrong image code and reused for every later one.
     */
    private EasyBikeDialog errorDialog;
    /**
     * These hold the last arguments of sendCaptcha so resendCaptcha and requestImageCaptcha can
     * reuse them; they stay null or zero until sendCaptcha runs.
     */
    private String phone;
    private int captchaType;//验证码类型
    private CaptchaCallback callback;
    private String areaCode;
    /**
     * Passed to each newly built ImageCaptchaLoginView as its image listener.
     */
    private com.cytavel.user.service.services.captcha.listener.CaptchaListener.CaptchaCallback imageCaptchaListener;

    public CaptchaPresenter(Context context, CaptchaView view, com.cytavel.user.service.services.captcha.listener.CaptchaListener.CaptchaCallback listener) {
        super(context, view);
        this.context = context;
        this.view = view;
        imageCaptchaListener = listener;
    }

    /**
     * Routes a successful answer by its payload: isOk ends the flow, otherwise image status 1 or 2
     * picks the step, and any other status does nothing.
     */
    private void handleCaptchaResponse(CaptchaInfo info, CaptchaCallback captchaCallback) {
        if (info.isOk()) {
            view.showMessage(getString(R.string.get_vercode_success));

            if ((imageCaptchaDialog != null) && (imageCaptchaDialog.isShowing()))
                imageCaptchaDialog.dismiss();
            // The callback receives the view before it is cleared below; that view is null if no
            // image step took place.
            if (captchaCallback != null)
                captchaCallback.onCaptchaSuccess(imageCaptchaView);
            if (imageCaptchaView != null) {
                imageCaptchaView = null;
            }
            return;
        }

        switch (info.getImageStatus()) {
            case 2:
                // Built once on first use; its confirm button ignores a tap that the throttle
                // rejects as a double tap.
                if (errorDialog == null) {
                    errorDialog = new EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.captcha_image_error))
                            .setConfirmButton(getString(R.string.fine),
                                    new DialogInterface.OnClickListener() {
                                        private final ClickThrottle throttle = new ClickThrottle();

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!throttle.isNotDoubleTap()) return;
                                            dialog.dismiss();
                                        }
                                    })
                            .create();
                }
                if (!errorDialog.isShowing())
                    errorDialog.show();
                // The dialog holding the view stays up, so the wrong input is wiped and the new
                // image is shown in place.
                if (imageCaptchaView != null) {
                    imageCaptchaView.onCaptchaClear();
                    imageCaptchaView.onCaptchaImage(info.getImageCaptcha());
                }
                if (captchaCallback != null)
                    captchaCallback.onInputCaptchaError();
                break;
            case 1:
                // A dialog already on screen keeps its view, which takes the new image; otherwise
                // a new view is made for a new dialog.
                if ((imageCaptchaView != null) && (imageCaptchaDialog != null) && imageCaptchaDialog.isShowing()) {
                    imageCaptchaView.onCaptchaClear();
                    imageCaptchaView.onCaptchaImage(info.getImageCaptcha());
                    break;
                }
                // Reached when the view is null or no dialog is showing; a fresh view is built and
                // given the new image.
                imageCaptchaView = new ImageCaptchaLoginView(context);
                imageCaptchaView.setOnCaptchaImageListener(imageCaptchaListener);
                imageCaptchaView.onCaptchaImage(info.getImageCaptcha());
                if ((imageCaptchaDialog == null) || (!imageCaptchaDialog.isShowing())) {
                    imageCaptchaDialog = new ImageCaptchaDialog(context);
                    imageCaptchaDialog.setContentView(imageCaptchaView);
                    // active runs only once the dialog is on screen, and it reads the field, so it
                    // acts on whichever view is current at that moment.
                    imageCaptchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            imageCaptchaView.active();
                        }
                    });
                    imageCaptchaDialog.show();
                }
                break;
        }
    }

    /**
     * Ends the image step; a later status 1 then builds a new view and dialog.
     */
    public void dismissImageCaptcha() {
        if ((imageCaptchaDialog != null) && (imageCaptchaDialog.isShowing()))
            imageCaptchaDialog.dismiss();
        imageCaptchaView = null;
    }

    /** The gateway call run off the main thread, as a stream of its one answer. */
    private static <T> Observable<HiResponse<T>> observe(Call<HiResponse<T>> call) {
        // fromCallable runs the blocking execute on the IO scheduler; a null body ends the stream
        // with an error, because RxJava 2 does not emit nulls.
        return Observable.fromCallable(() -> call.execute().body()).subscribeOn(Schedulers.io());
    }

    /**
     * 刷新图片验证码
     */
    public void requestImageCaptcha(final CaptchaResultListener listener) {
        // Uses the phone stored by the last sendCaptcha, so it needs a sendCaptcha call first;
        // results arrive on the main thread.
        observe(AuthServiceLocator
                .INSTANCE
                .createService(LoginApi.class)
                .getImageCaptcha(new ImageCaptchaAction(phone)))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<CaptchaInfo>>autoDisposeOn(Lifecycle.Event.ON_DESTROY))
                .subscribe(new ResponseSubscriber<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo info) {
                        super.onApiSuccess(info);
                        // If no image view is open, the refresh only hides loading and notifies
                        // the listener.
                        view.hideLoading();
                        if (imageCaptchaView != null) {
                            imageCaptchaView.onCaptchaClear();
                            imageCaptchaView.onCaptchaImage(info.getImageCaptcha());
                        }
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onApiFailed(int i, String s) {
                        // The base presenter's error handling runs before the listener is told.
                        CaptchaPresenter.super.onFailed(i, s);
                        if (listener != null) {
                            listener.onFailed(i, s);
                        }
                    }
                });
    }

    public void resendCaptcha(String userImageCaptcha) {
        // Sends the typed image code along with the stored area code, phone, type and callback;
        // before any sendCaptcha these are null and zero.
        sendCaptcha(areaCode, phone, userImageCaptcha, captchaType, callback);
    }

    /**
     * 发送验证码
     *
     * @param userImageCaptcha 输入的验证码
     * @param captchaType      验证码类型
     * @param captchaCallback  验证码请求的回调
     */
    public void sendCaptcha(String areaCode, String phone, String userImageCaptcha, int captchaType, final CaptchaCallback captchaCallback) {
        // Stored before the request starts, so a resend or an image refresh issued while it is
        // still running uses these values.
        this.captchaType = captchaType;
        this.phone = phone;
        this.callback = captchaCallback;
        this.areaCode = areaCode;
        observe(AuthServiceLocator
                .INSTANCE
                .createService(LoginApi.class)
                .getCaptcha(new CaptchaAction(userImageCaptcha, phone, areaCode)))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<CaptchaInfo>>autoDispose())
                .subscribe(new ResponseSubscriber<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo info) {
                        super.onApiSuccess(info);
                        handleCaptchaResponse(info, captchaCallback);
                    }

                    @Override
                    public void onApiFailed(int i, String s) {
                        // Code 115 skips the base presenter's error handling, but the dialog is
                        // still closed and the callback still told.
                        if (i != 115) {
                            CaptchaPresenter.super.onFailed(i, s);
                        }
                        if ((imageCaptchaDialog != null) && (imageCaptchaDialog.isShowing()))
                            imageCaptchaDialog.dismiss();
                        if (captchaCallback != null)
                            captchaCallback.onSendCaptchaFail(i, s);
                    }
                });
    }

    @Override
    public boolean isDestroy() {
        // When a lifecycle owner is set, its DESTROYED state decides the answer; otherwise the
        // base check applies.
        if (lifecycleOwner != null) {
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first; then both dialogs are dismissed and every reference is dropped
        // so none of them outlives the presenter.
        super.onDestroy();
        if (imageCaptchaView != null)
            imageCaptchaView = null;
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog.dismiss();
            imageCaptchaDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (imageCaptchaListener != null)
            imageCaptchaListener = null;
    }
}
