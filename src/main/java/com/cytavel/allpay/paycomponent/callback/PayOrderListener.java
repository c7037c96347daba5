package com.cytavel.allpay.paycomponent.callback;

/**
 * 下单结果回调：服务端给出的三方订单串，或失败的错误码与提示
 */
public interface PayOrderListener {

    void onSuccess(String order);

    void onFail(int errorState, String msg);
}
