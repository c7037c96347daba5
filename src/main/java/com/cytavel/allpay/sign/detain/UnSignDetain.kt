/*
 * Runs a third-party platform's startUnSignDetain flow and reports the outcome through
 * SignCallback. The bean's sign channel is mapped to a sign type and then to a channel key, and
 * HelloThirdPartySign supplies the platform for that key. A null activity, an empty key or a
 * missing platform fails at once with an error code. Platform results are passed on only while the
 * activity is alive, with platform error codes converted by SignErrorMapper.
 */
package com.cytavel.allpay.sign.detain

import android.app.Activity
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean
import com.cytavel.allpay.sign.support.ChannelToSignTypeMapper
import com.cytavel.allpay.sign.support.SignErrorMapper
import com.cytavel.allpay.sign.support.SignTypeKeyMapper
import com.cytavel.thirdpartypay.HelloThirdPartySign
import com.cytavel.thirdpartypay.listener.UnSignDetainListener

internal class UnSignDetain: SignFlowBase() {
    fun detain(activity: Activity?, detainBean: UnSignDetainBean, callback: SignCallback?) {
        if (activity == null) {
            callback?.onFail(SignCommonError.OTHER_ERROR.code, "挽留失败")
            return
        }

        val channel = SignTypeKeyMapper.toSignChannelKey(ChannelToSignTypeMapper.toSignType(detainBean.signChannel))
        if (channel.isNullOrEmpty()) {
            callback?.onFail(SignCommonError.UNSUPPORTED_ERROR.code, "暂不支持")
            return
        }

        val platform = HelloThirdPartySign.getPlatform<String>(activity, channel)
        if (platform == null) {
            callback?.onFail(SignCommonError.UNSUPPORTED_ERROR.code, "暂不支持")
            return
        }

        platform.startUnSignDetain(activity,detainBean.params,object : UnSignDetainListener(){
            override fun onFailed(errorCode: Int, errorMsg: String) {
                // Results that arrive after the activity is finishing or destroyed are dropped, so
                // in that case the callback hears nothing.
                if (activity.isFinishing || activity.isDestroyed) return
                callback?.onFail(SignErrorMapper.toSignErrorCode(errorCode), errorMsg)
            }

            override fun onSuccess() {
                if (activity.isFinishing || activity.isDestroyed) return
                callback?.onSuccess()
            }
        })
    }

}
