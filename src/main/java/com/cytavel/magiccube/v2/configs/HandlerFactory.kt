package com.cytavel.magiccube.v2.configs

import android.app.Activity
import android.content.Context

/**
 * 提供的工厂类
 */
interface HandlerFactory {
    /**
     * 显示一个二维码
     * @param context 当前页面的context
     * @return handler
     */
    fun createQRCodeHandler(context: Context): QRCodeHandler

    /**
     * 创建一个埋点创建对象
     * @param context 当前页面的context
     * @return 埋点创建对象
     */
    fun createWKTracker(context: Context): WKTracker

    /**
     * 创建一个支付创建对象
     * @param activity 当前页面的context
     * @return 支付处理对象
     */
    fun createPaymentHandler(activity: Activity): PaymentHandler

    /**
     * 创建一个支付创建对象
     * @param activity 当前页面的context
     * @return 支付处理对象
     */
    fun createPaymentAndSignHandler(activity: Activity): PaymentAndSignHandler

    /**
     * 创建一个分享创建对象
     * @param activity 当前页面的context
     * @return 分享处理对象
     */
    fun createShareHandler(activity: Activity): ShareHandler


    /**
     * 创建一个AB测试处理对象
     * @param context 当前页面的context
     * @return AB测试处理对象
     */
    fun createABTestHandler(context: Context): ABTestHandler

}
