package com.cytavel.paybundle;

import com.cytavel.paybundle.model.entity.HBPayData;

/**
 * In BaseCytavelPay, onStart fires only when a config request is made, not when the cached
 * config is reused.
 */
public interface PayBundleApi {
    /**
     * 调起订单支付sdk
     *
     * @param data     订单支付信息体
     * @param callback 状态回调
     */
    void pay(HBPayData data, PayExecuteListener callback);

    /**
     * 设置用户checkToken及tokenkey
     *
     * @param token    用户token
     * @param tokenKey 接入方tokenKey
     */
    void setTokenKey(String token, String tokenKey);

    /**
     * 服务器相关配置
     *
     * @param cityCode   城市代码
     * @param adCode     区域代码
     * @param systemCode 系统编码
     */
    void setConfig(String cityCode, String adCode, String systemCode);

    /**
     * 设置是否加密
     *
     * @param isEncrypt true、加密访问
     */
    void setEncrypt(boolean isEncrypt);

    /**
     * 获取支付配置信息相关接口配置
     *
     * @param baseApiUrl    baseApi地址
     * @param payApiName    支付配置接口action名称
     * @param payApiVersion 支付配置接口版本号
     */
    void setParams(String baseApiUrl, String payApiName, String payApiVersion);

    /**
     * 支付结果回调接口
     */
    interface PayExecuteListener {
        void onStart();

        /**
         * Code -8 means the config request failed. Otherwise it is the pay error type with a
         * message, or the final status with null.
         */
        void onResult(int code, String msg);
    }

    /**
     * 下单后支付结果回调接口
     */
    interface PaySuccessListener extends PayExecuteListener {
        /**
         * BaseCytavelPay passes payExt and payInfo here, before the final result.
         */
        void onSuccess(String result, String tradeNo);
    }
}
