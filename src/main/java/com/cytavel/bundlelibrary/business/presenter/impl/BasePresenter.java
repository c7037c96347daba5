/*
 * Common base for presenters: it holds the context and the error view, ties Rx subscriptions and a
 * coroutine job to the host's lifecycle, and turns api failure and cancel callbacks into hiding
 * the loading view and showing an error. The constructor picks a lifecycle owner from the view,
 * else the context; the autoDispose helpers need one and throw otherwise. onDestroy marks the
 * presenter destroyed and cancels the coroutine job. Deprecated helpers fetch a remote interface
 * through RemoteFactory and hand it to a callback.
 */
package com.cytavel.bundlelibrary.business.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope;
import com.cytavel.corebundle.net.command.contract.Cancelable;
import com.cytavel.corebundle.net.command.contract.Retryable;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.networking.http.core.callback.ApiCanceledListener;
import com.cytavel.networking.http.core.callback.ApiFailedListener;
import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.transactorlibrary.AsyncRemoteInterface;
import com.cytavel.transactorlibrary.RemoteInterface;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;

import com.lifecycle.scope.interop.LifecycleSource;
import kotlinx.coroutines.Job;

public abstract class BasePresenter implements com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter,
        Cancelable, Retryable, ApiCanceledListener, ApiFailedListener {

    protected Context context;

    /**
     * Also checked at runtime for the loading view types, so one object can show errors and hide
     * loading.
     */
    protected ErrorView errorMessageView;
    /**
     * Public and settable; autoDispose and autoDisposeOn fail while it is null.
     */
    public LifecycleOwner lifecycleOwner;
    private boolean destroyed;
    /**
     * Built from the job passed to the constructor, or from null with the two-argument
     * constructor; cancelled in onDestroy.
     */
    protected JobCoroutineScope coroutine;

    public BasePresenter(Context context, ErrorView errorMessageView) {
        this(context, errorMessageView, null);
    }

    public BasePresenter(Context context, ErrorView errorMessageView, Job job) {
        this.context = context;
        this.errorMessageView = errorMessageView;
        coroutine = new JobCoroutineScope(job);
        // The view is preferred when both are owners; if neither is, lifecycleOwner stays null
        // until setLifecycleOwner is called.
        if (errorMessageView instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) errorMessageView);
        } else if (context instanceof LifecycleOwner) {
            setLifecycleOwner((LifecycleOwner) context);
        }
    }

    @Override
    public void onCreate() {

    }

    /**
     * Fails fast with a message asking for setLifecycleOwner when no owner has been found.
     */
    private void throwIfLifecycleIsNull() {
        if (lifecycleOwner == null) {
            throw new IllegalStateException("lifecycleOwner为空, 请检查view是否为LifecycleOwner的实例\n" +
                    " 如果view 不是一个activity 或者 fragment的实例，需要手动通过setLifecycleOwner 传入");
        }
    }

    protected <T> AutoDisposeConverter<T> autoDispose() {
        throwIfLifecycleIsNull();
        // The converter disposes a stream at the end of the scope LifecycleSource.scopeOf derives
        // from the owner.
        return AutoDispose.autoDisposable(LifecycleSource.scopeOf(lifecycleOwner));
    }

    protected <T> AutoDisposeConverter<T> autoDisposeOn(Lifecycle.Event event) {
        throwIfLifecycleIsNull();
        // Same, but the scope ends at the given lifecycle event instead.
        return AutoDispose.autoDisposable(LifecycleSource.scopeUntil(lifecycleOwner, event));
    }

    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    protected String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    protected void hideLoadingView() {
        // Both checks run independently, so a view that implements both loading interfaces has
        // both hideLoading methods called.
        if (errorMessageView instanceof LoadingView2) {
            ((LoadingView2) errorMessageView).hideLoading();
        }
        if (errorMessageView instanceof LoadingView) {
            ((LoadingView) errorMessageView).hideLoading();
        }
    }

    public boolean isDestroy() {
        return destroyed;
    }

    protected boolean isLogin() {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken());
    }

    /**
     * Forwards the api cancellation to {@link #onCanceled()}
     */
    public final void onApiCanceled() {
        // Final so subclasses customise cancellation in onCanceled instead; the default only hides
        // loading.
        onCanceled();
    }

    /**
     * The api request has failed ,this presenter's api request failed callback
     *
     * @see ApiFailedListener#onApiFailed(int, String)
     */
    @Override
    public final void onApiFailed(int i, String s) {
        // Final for the same reason: onFailed gets the code and message.
        onFailed(i, s);
    }

    @Override
    public void onCanceled() {
        hideLoadingView();
    }

    @Override
    public void onDestroy() {
        // The flag is set before the job is cancelled, so isDestroy reports true from this point.
        destroyed = true;
        this.coroutine.cancelJob();
    }

    @Override
    public void onFailed(int code, String message) {
        this.hideLoadingView();
        // Without an error view the message is dropped after loading is hidden.
        if (this.errorMessageView != null) {
            this.errorMessageView.showError(message);
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Needed before autoDispose when neither the view nor the context is a LifecycleOwner; a later
     * call replaces the owner used by subsequent converters.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycle) {
        this.lifecycleOwner = lifecycle;
    }

    @Deprecated
    protected interface RemoteCallback {
        void onRemoteInterface(RemoteInterface remote);
    }

    @Deprecated
    public interface RemoteAsyncCallback {
        void onRemoteInterface(AsyncRemoteInterface remote);
    }

    @Deprecated
    protected interface ErrorRemoteCallback extends RemoteCallback {
        void onRemoteFailed(String errorMessage);
    }

    @Deprecated
    protected <T extends RemoteCallback> void remoteRequest(final String action, final String target, final T callback) {
        // Without an Activity context the request is skipped and the callback is never called.
        if (!(context instanceof Activity)) {
            return;
        }
        RemoteFactory.requestRemote(RemoteTransactor.class, (Activity) context,
                new Intent(action), new RemoteFactory.OnRemoteStateListener() {
                    public void handleTransactor(RemoteTransactor transactorContext) {
                        Bundle bundle = new Bundle();
                        // The target is passed to the transactor in a bundle under the key target.
                        bundle.putString("target", target);
                        RemoteInterface remoteInterface = transactorContext.getRemoteInterface(RemoteInterface.class, bundle);
                        if (callback != null) {
                            callback.onRemoteInterface(remoteInterface);
                        }

                    }

                    @Override
                    public void onRemotePrepared(IRemoteContext transactorContext) {
                        // The prepared context is cast to RemoteTransactor, the type requested
                        // from the factory.
                        handleTransactor((RemoteTransactor) transactorContext);
                    }

                    @Override
                    public void onFailed(String message) {
                        // Only callbacks that also implement ErrorRemoteCallback hear of the
                        // failure; the failure is logged either way.
                        if (callback instanceof ErrorRemoteCallback) {
                            ((ErrorRemoteCallback) callback).onRemoteFailed(message);
                        }
                        LogUtils.logInfo("abstract presenter remote request action:" + action + "  target:"
                                + target + "  error ==>" + message);
                    }
                });
    }

    @Deprecated
    protected <T extends RemoteAsyncCallback> void remoteAsyncRequest(final String action, final String target, final T callback) {
        // Mirrors remoteRequest but asks the transactor for an AsyncRemoteInterface; a
        // non-Activity context again skips the request silently.
        if (!(context instanceof Activity)) {
            return;
        }
        RemoteFactory.requestRemote(RemoteTransactor.class, (Activity) context,
                new Intent(action), new RemoteFactory.OnRemoteStateListener() {
                    public void handleTransactor(RemoteTransactor transactorContext) {
                        Bundle bundle = new Bundle();
                        bundle.putString("target", target);
                        AsyncRemoteInterface remoteInterface = transactorContext.getRemoteInterface(AsyncRemoteInterface.class, bundle);
                        if (callback != null) {
                            callback.onRemoteInterface(remoteInterface);
                        }

                    }

                    @Override
                    public void onRemotePrepared(IRemoteContext transactorContext) {
                        handleTransactor((RemoteTransactor) transactorContext);
                    }

                    @Override
                    public void onFailed(String message) {
                        // As above, the failure reaches the callback only when it also implements
                        // ErrorRemoteCallback.
                        if (callback instanceof ErrorRemoteCallback) {
                            ((ErrorRemoteCallback) callback).onRemoteFailed(message);
                        }
                        LogUtils.logInfo("abstract presenter async remote request action:" + action + "  target:"
                                + target + "  error ==>" + message);
                    }
                });
    }
}
