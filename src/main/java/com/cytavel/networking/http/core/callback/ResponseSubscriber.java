/*
 * Turns an RxJava stream of HiResponse values into three outcomes: success, failure, and not
 * logged in or token invalid. onNext and onError pick the outcome. Each outcome goes first to the
 * optional ApiCallback, but only if that callback implements the matching listener interface, and
 * then to this class's overridable hooks, all of which default to no-ops. Both entry points are
 * final, so a subclass changes behaviour only through the hooks.
 */
package com.cytavel.networking.http.core.callback;

import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.exception.DataErrorException;
import com.cytavel.networking.http.exception.HttpErrorCodeException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

public abstract class ResponseSubscriber<T> implements ApiFailedListener,
        ApiSuccessListener<T>, NotLoginListener, Observer<HiResponse<T>> {

    private ApiCallback callback;

    public ResponseSubscriber() {
        this(null);
    }

    /**
     * A null callback is allowed; every forwarding method then returns early.
     */
    public ResponseSubscriber(ApiCallback apiCallback) {
        this.callback = apiCallback;
    }

    private void innerOnApiFailed(int errorCode, String msg, T bean) {
        callbackOnApiFailed(errorCode, msg);
        onApiFailed(errorCode, msg, bean);
    }

    /**
     * Both success hooks are called, so a subclass can override whichever form it needs: the bare
     * data or the whole response.
     */
    private void innerOnApiSuccess(T bean, HiResponse<T> response) {
        callbackOnApiSuccess(bean);
        onApiSuccess(bean);
        onApiSuccess(response);
    }

    public void callbackOnApiSuccess(T data) {
        if (callback == null) {
            return;
        }

        if (callback instanceof ApiSuccessListener) {
            ((ApiSuccessListener) callback).onApiSuccess(data);
        }
    }

    public void callbackOnApiFailed(int errorCode, String msg) {
        if (callback == null) {
            return;
        }

        if (callback instanceof ApiFailedListener) {
            ((ApiFailedListener) callback).onApiFailed(errorCode, msg);
        }
    }

    public void innerNotLoginOrTokenInvalid() {
        callBackNotLoginOrTokenInvalid();
        notLoginOrTokenInvalid();
    }

    public void callBackNotLoginOrTokenInvalid() {
        if (callback == null) {
            return;
        }

        if (callback instanceof NotLoginListener) {
            ((NotLoginListener) callback).notLoginOrTokenInvalid();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onApiSuccess(T bean) {
    }

    public void onApiSuccess(HiResponse<T> response) {
    }

    @Override
    public void onApiFailed(int errorCode, String msg) {
    }

    /**
     * By default this forwards to the two-argument form and drops the bean.
     */
    public void onApiFailed(int errorCode, String msg, T bean) {
        onApiFailed(errorCode, msg);
    }

    @Override
    public void notLoginOrTokenInvalid() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public final void onError(Throwable e) {
        final HiResponse<T> response = new HiResponse<>();
        // Example: a DataErrorException gives -10002, an IOException gives -10001, and any other
        // throwable gives -999999. The DataErrorException test comes first, so it wins for a type
        // that matches several checks. The failure always carries an empty message and a null
        // bean.
        response.setCode(
                (e instanceof DataErrorException) ? -10002 :
                        (
                                (e instanceof HttpException
                                        || e instanceof IOException
                                        || e instanceof HttpErrorCodeException) ?
                                        -10001 : -999999));
        response.setException(true);
        innerOnApiFailed(response.getCode(), "", null);
    }

    @Override
    public final void onNext(HiResponse<T> response) {
        // Success is checked before the token error, so a response that reports both is treated as
        // success; the token-error path passes on no code or message.
        if (response.isSuccess()) {
            innerOnApiSuccess(response.getData(), response);
        } else if (response.isTokenError()) {
            innerNotLoginOrTokenInvalid();
        } else {
            innerOnApiFailed(response.getCode(), response.getMsg(), response.getData());
        }
    }

}
