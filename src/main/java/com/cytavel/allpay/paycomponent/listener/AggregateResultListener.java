package com.cytavel.allpay.paycomponent.listener;

import com.cytavel.allpay.paycomponent.callback.PayCallback;

/**
 * 聚合支付（支付并签约）结果回调: the pay callback of a payment with signing
 * (PayLauncher.startPayWithSign)
 */
public interface AggregateResultListener extends PayCallback {
}
