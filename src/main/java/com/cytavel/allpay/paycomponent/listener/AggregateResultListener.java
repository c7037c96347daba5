package com.cytavel.allpay.paycomponent.listener;

/**
 * 聚合支付（支付并签约）结果回调
 */
public interface AggregateResultListener {

    void onSuccess();

    void onFail(int code, String msg);
}
