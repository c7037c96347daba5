package com.cytavel.allpay.paycomponent.callback;

/**
 * 支付结果回调：成功，或失败的错误码与提示
 */
public interface PayCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
