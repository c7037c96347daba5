package com.cytavel.allpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayOrderListener
import com.cytavel.allpay.sign.model.api.ThirdPayOrSignRequest
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.thirdpartyalipay.AliPayPlatform
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 网页的三方支付与签约（ThirdPay）：服务端为一笔流水号下支付或签约的三方订单串，再由三方（支付宝）支付
 */
object AllPayHelper {

    /** 支付方式：支付宝 */
    const val PAY_TYPE_ALIPAY = 2

    internal interface ThirdPayApi {
        @POST
        @MustLogin
        fun payOrSign(@Body request: ThirdPayOrSignRequest): Observable<HiResponse<String>>
    }

    /**
     * 向服务端下单：[type] 为 "PAY" 或 "SIGN"，成功时回调服务端给出的三方订单串
     */
    @JvmStatic
    fun payOrSign(type: String, userId: String?, serialNumber: String, thirdCode: String, listener: PayOrderListener) {
        val request = ThirdPayOrSignRequest().also {
            it.type = type
            it.userId = userId
            it.serialNumber = serialNumber
            it.thirdCode = thirdCode
        }
        ServiceFactory2.getService(ThirdPayApi::class.java).payOrSign(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<String>() {
                override fun onApiSuccess(resp: String?) {
                    super.onApiSuccess(resp)
                    listener.onSuccess(resp)
                }

                override fun onApiFailed(status: Int, msg: String?) {
                    super.onApiFailed(status, msg)
                    listener.onFail(status, msg)
                }
            })
    }

    /**
     * 以 [payType] 的三方支付 [order]：支付宝拉起支付；其他支付方式回调失败
     */
    @JvmStatic
    fun startPay(activity: Activity, payType: Int, order: String, callback: PayCallback) {
        if (payType != PAY_TYPE_ALIPAY || !startAlipay(activity, order, AliPayPlatform.PAY_OR_PAY_AND_SIGN_TYPE, callback)) {
            callback.onFail(-1, "不支持的支付方式")
        }
    }

    /**
     * 经支付宝 SDK 支付或签约 [order]（[type] 为 AliPayPlatform 的类型），结果交给 [callback]；没有支付宝时返回 false
     */
    @JvmStatic
    fun startAlipay(activity: Activity, order: String, type: Int, callback: PayCallback): Boolean {
        val platform = HelloThirdPartyPay.getPlatform<String>(activity, "ALIPAY") ?: return false
        val data = Bundle()
        data.putString("preOrderInfo", order)
        data.putInt("type", type)
        platform.startPay(activity, data, object : PayListener<String> {
            override fun onSuccess(result: String?) {
                callback.onSuccess()
            }

            override fun onFailed(code: Int, message: String) {
                callback.onFail(code, message)
            }
        })
        return true
    }
}
