package com.cytavel.allpay.paycomponent.callback;

/**
 * 收银台操作（如关闭）的结果回调
 */
public interface CashierCallbackBase {

    void onSuccess();

    void onFail(int code, String msg);
}
