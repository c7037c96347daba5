package com.cytavel.allpay.paycomponent.callback;

import java.util.Map;

/**
 * PayCallback with empty defaults that also receives the success data of the cashier.
 */
public class PayResultAdapter implements PayCallback {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFail(int code, String msg) {
    }

    /**
     * 支付成功的附加数据
     */
    public void onSuccess(Map<String, Object> data) {
    }
}
