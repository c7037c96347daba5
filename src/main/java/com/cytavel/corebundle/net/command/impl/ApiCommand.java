/*
 * Base for HTTP API commands that run a request on the shared I/O pool and turn its outcome into
 * listener calls. Subclasses supply request, which hands a NetCallback to the networking client,
 * and handleSuccess for accepted responses; interceptResponse lets them swallow non-success
 * responses. Network failures and thrown exceptions also start a NetTestCommand with the callback
 * set through setNetTestCallback.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.cytavel.corebundle.check.ApiResponseChecks;
import com.cytavel.corebundle.net.command.contract.CancellableCommand;
import com.cytavel.corebundle.net.command.contract.NetTestListener;
import com.cytavel.rentcar.R;

public abstract class ApiCommand<Response extends BaseApiResponse> extends AbstractIOCommand implements CancellableCommand {
    /**
     * Local error codes, negative so they do not collide with the 0 and 103 server codes checked
     * in ApiResponseChecks.
     */
    private static final int CODE_UNKNOWN_ERR = -999999;
    private static final int CODE_NETWORK_ERR = -10001;
    private static final int CODE_CLIENT_ERR = -10002;

    private CommandListener callback;
    private NetTestListener.NetTestCallback netTestCallback;
    /**
     * When true, a response with code 0 but null data counts as a failure.
     */
    protected boolean requireData = true;

    protected abstract void request(NetCallback<Response> callback);

    protected abstract void handleSuccess(Response response);

    public ApiCommand(Context context, CommandListener callback) {
        super(context);
        this.callback = callback;
    }

    public ApiCommand(Context context, boolean requireData, CommandListener callback) {
        super(context);
        this.requireData = requireData;
        this.callback = callback;
    }

    /**
     * 检查网络
     */
    private void checkNetwork() {
        new NetTestCommand(appContext, netTestCallback).submit();
    }

    protected void fail(int errCode, String errMsg) {
        // Checked twice: once to skip posting for a dead listener, and again on the main thread
        // because the listener can be destroyed between posting and running.
        if (callback != null && !callback.isDestroy()) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !callback.isDestroy()) {
                        callback.onFailed(errCode, errMsg);
                    }
                }
            });
        }
    }


    public void setNetTestCallback(NetTestListener.NetTestCallback callback) {
        this.netTestCallback = callback;
    }


    /**
     * 拦截返回的response
     *
     * @return true 表示已经拦截 false 表示未拦截
     */
    protected boolean interceptResponse(Response response) {
        return false;
    }

    @Override
    public void run() {
        try {
            request(new NetCallback<Response>() {
                public void onResponse(Response t) {
                    // Example: code 0 with null data and requireData true is not a success, so it
                    // falls through to fail(0, msg) unless intercepted; an exception thrown by
                    // handleSuccess becomes CODE_UNKNOWN_ERR.
                    if (ApiResponseChecks.isSuccess(t, requireData)) {
                        try {
                            handleSuccess(t);
                        } catch (Exception e) {
                            Logger.e("AbstractApiCommandImpl", "api command callback error!", e);
                            fail(CODE_UNKNOWN_ERR, "");
                        }
                    } else if (t != null) {
                        //假如拦截了client code错误,就不需要抛出错误了
                        if (!interceptResponse(t)) {
                            fail(t.getCode(), t.getMsg());
                        }
                    } else {
                        // A null response is offered to interceptResponse as null too, so
                        // overrides must accept null before the generic client error is reported.
                        if (interceptResponse(null)) {
                            return;
                        }
                        fail(CODE_CLIENT_ERR, "");
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onResponse((Response) o);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    // The listener sees a fixed network-error code and localized text; the
                    // transport's own code and message only go to the log.
                    fail(CODE_NETWORK_ERR, getString(R.string.network_error));
                    Logger.e("AbstractApiCommandImpl", "errCode: " + errCode + " msg: " + errMsg);
                    checkNetwork();
                }

                @Override
                public void onCancel() {
                    // Unlike fail, cancellation is delivered directly on the thread that called
                    // onCancel, not posted to the main thread.
                    if (callback != null && !callback.isDestroy()) {
                        callback.onCanceled();
                    }
                }
            });
        } catch (Exception exception) {
            // Covers exceptions thrown while building or submitting the request, which get the
            // same network check and an unknown-error report.
            Logger.e("AbstractApiCommandImpl", "api command callback error!", exception);
            checkNetwork();
            fail(CODE_UNKNOWN_ERR, "");
        }
    }
}
