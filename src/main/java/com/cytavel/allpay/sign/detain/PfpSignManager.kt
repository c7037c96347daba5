/*
 * Drives PFP contract signing and unsigning. sign tracks the call with HBSignTrack.pfpCall and
 * hands off to doSign. doSign rejects channels outside HBSignConstants.PFP_SIGN_CHANNEL, posts a
 * SignContractRequest built from the SignContractBean, and opens the sign page through
 * SignFlowBase.launchSign when the response is not empty. Server error 2305 shows a confirm dialog
 * whose agree button runs doSign again with confirmed set, so one signing can reach the server
 * more than once. Results reach the caller through notifySuccess and reportFailure, which also
 * send a tracked result when their onceOnly flag is set; unsign only forwards the server outcome.
 */
package com.cytavel.allpay.sign.detain

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.cytavel.allpay.base.network.ServiceFactory2
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignConfig
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.api.SignApi
import com.cytavel.allpay.sign.model.HBSignConstants
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.module.callback.ModuleCallback
import com.cytavel.allpay.sign.support.ChannelToSignTypeMapper
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.ui.app.dialog.ContentDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PfpSignManager : SignFlowBase() {

    /**
     * Both arguments are required; a missing one fails with OTHER_ERROR before anything is tracked
     * or sent.
     */
    fun sign(activity: Activity?, data: SignContractBean?, callback: SignCallback?) {
        if (data == null || activity == null) {
            callback?.onFail(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
            return
        }
        HBSignTrack.pfpCall(data)
        doSign(activity, data, callback, false)
    }

    /**
     * confirmed is false on the first attempt and true only after the user has agreed in the
     * confirm dialog.
     */
    private fun doSign(activity: Activity, data: SignContractBean, callback: SignCallback?, confirmed: Boolean) {
        val signChannel = data.signChannel
        // An unsupported channel fails before any request is made and is tracked with source 0 and
        // code 2001, while every failure after the request below is tracked with source 2.
        if (!HBSignConstants.PFP_SIGN_CHANNEL.contains(signChannel)) {
            val source = ResultSourceInfo()
            source.source = 0
            source.errorCode = "2001"
            source.errorMsg = "暂不支持signChannel=$signChannel"
            reportFailure(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.NOT_SUPPORT.message, source, data, true, callback)
            return
        }
        // The loading view is shown only when the bean asks for it, yet every live response path
        // calls hideLoading, which does nothing while no PayLoading has been created.
        if (data.needLoadingView) {
            showLoading(activity)
        }
        val request = SignContractRequest()
        request.businessType = data.businessType
        request.actionOrigin = data.actionOrigin
        request.creditModel = data.creditModel
        request.aliPayReturnUrl = SignConfig.aliPayReturnUrl()
        request.signChannel = data.signChannel
        request.sceneType = data.sceneType
        request.memo = data.memo
        request.paySignOrderNo = data.paySignOrderNo
        request.setConfirmed(confirmed)
        request.useSDK = "NATIVE"
        request.periodRuleParams = data.periodRuleParams
        request.extInfo = data.agreementOperationInfo
        request.setSupportCompose(data.supportCompose)
        request.extension = data.extras
        request.tenantId = data.tenantId
        ServiceFactory2
            .getService(SignApi::class.java).signContract(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<String?>() {
                override fun onApiSuccess(resp: String?) {
                    super.onApiSuccess(resp)
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    // An empty response carries nothing to open the sign page with, so it is a
                    // failure, tracked with code -1.
                    if (TextUtils.isEmpty(resp)) {
                        val source = ResultSourceInfo()
                        source.source = 2
                        source.errorCode = "-1"
                        source.errorMsg = "前置接口data为null"
                        reportFailure(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message, source, data, true, callback)
                        return
                    }
                    // A channel the mapper cannot translate gives an empty sign type instead of
                    // stopping the flow.
                    val signType = ChannelToSignTypeMapper.toSignType(signChannel) ?: ""
                    // The bean is sent to the sign page as JSON. Both results here pass onceOnly =
                    // false because the ModuleCallback given below makes its own
                    // HBSignTrack.pfpResult call with the page's result.
                    launchSign(
                        activity, signType, resp, data,
                        object : SignHelperActivity.SignCallback {
                            override fun onSuccess2() {
                                notifySuccess(data, false, callback)
                            }

                            override fun onFailure(code: Int, msg: String) {
                                reportFailure(code, msg, null, data, false, callback)
                            }
                        }, object : ModuleCallback {
                            override fun onResult(result: SignResultCommonBean) {
                                HBSignTrack.pfpResult(data, result)
                            }
                        }
                    )
                }

                override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                    super.onApiFailed(errorCode, errorMsg)
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    when (errorCode) {
                        // these codes count as a successful signing
                        2302,
                        2306 -> {
                            notifySuccess(data, true, callback)
                            return
                        }
                        // the user has to agree first; agreeing retries with confirmed = true
                        2305 -> {
                            // A null or empty server message becomes an empty dialog message, and
                            // the caller hears nothing until the user agrees or cancels.
                            showConfirmDialog(activity, data, if (TextUtils.isEmpty(errorMsg)) "" else errorMsg!!, callback)
                            return
                        }
                        else -> {
                            // The server code is kept only in the tracked source; the caller
                            // always receives OTHER_ERROR together with the message.
                            val errorItem = if (TextUtils.isEmpty(errorMsg)) "签约失败" else errorMsg!!
                            val source = ResultSourceInfo()
                            source.source = 2
                            source.errorCode = errorCode.toString()
                            source.errorMsg = errorItem
                            reportFailure(SignCommonError.OTHER_ERROR.code, errorItem, source, data, true, callback)
                        }
                    }
                }

                // A login or token problem reaches both the caller and the tracked result as
                // NOT_LOGIN.
                override fun notLoginOrTokenInvalid() {
                    if (isActivityGone(activity)) {
                        return
                    }
                    hideLoading()
                    val source = ResultSourceInfo()
                    source.source = 2
                    source.errorCode = SignCommonError.NOT_LOGIN.code.toString()
                    source.errorMsg = PFPErrorMsg.NOT_LOGIN.message
                    reportFailure(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message, source, data, true, callback)
                }
            })
    }

    /**
     * Shows the server's message with a cancel button and an agree button; the same activity is
     * kept for the retry so the sign page can still open on it.
     */
    private fun showConfirmDialog(activity: Activity, data: SignContractBean, msg: String, callback: SignCallback?) {
        val builder = HMUIDialogHelper.Builder02(activity).setMessage(msg)
        // Builds and tracks a USER_CANCEL failure; the cancel button and the dialog's cancel
        // listener both use it.
        val reportCancel = {
            val source = ResultSourceInfo()
            source.source = 2
            source.errorCode = SignCommonError.USER_CANCEL.code.toString()
            source.errorMsg = "前置确认弹窗用户主动取消"
            reportFailure(SignCommonError.USER_CANCEL.code, PFPErrorMsg.USER_CANCEL.message, source, data, true, callback)
        }
        val cancel = IDialogContentProvider.DialogConfig()
        cancel.title = "算了"
        cancel.buttonType = 1
        cancel.clickListener = View.OnClickListener { v: View ->
            HMUIDialogHelper.dismiss(v)
            reportCancel()
        }
        val sure = IDialogContentProvider.DialogConfig()
        sure.title = "同意"
        sure.buttonType = 0
        sure.clickListener = View.OnClickListener { v: View ->
            HMUIDialogHelper.dismiss(v)
            // Retries the whole request, with the channel check and the optional loading view, now
            // with confirmed = true.
            doSign(activity, data, callback, true)
        }
        builder.addButton(cancel)
        builder.addButton(sure)
        val dialog: ContentDialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        // Closing it by back or a tap outside is the user's cancel too.
        dialog.setOnCancelListener { reportCancel() }
        dialog.show()
    }

    /**
     * The caller is told first; onceOnly adds a tracked success, which the 2302 and 2306 codes use
     * because no sign page is opened for them.
     */
    private fun notifySuccess(data: SignContractBean, onceOnly: Boolean, callback: SignCallback?) {
        callback?.onSuccess()
        if (onceOnly) {
            val model = SignResultCommonBean()
            model.isSuccess = true
            HBSignTrack.pfpResult(data, model)
        }
    }

    /**
     * The caller is told first; if onceOnly is set, a failure is then tracked with the same code
     * and message plus the optional source details.
     */
    private fun reportFailure(
        errorCode: Int, errorMsg: String?, source: ResultSourceInfo?,
        data: SignContractBean, onceOnly: Boolean, callback: SignCallback?
    ) {
        callback?.onFail(errorCode, errorMsg)
        if (onceOnly) {
            val model = SignResultCommonBean()
            model.isSuccess = false
            model.errorMsg = errorMsg
            model.errorCode = errorCode
            model.sourceInfo = source
            HBSignTrack.pfpResult(data, model)
        }
    }

    /**
     * Unlike sign, unsign has no activity, no loading view and no activity check, so its callback
     * fires whenever the response arrives, and nothing is tracked.
     */
    fun unsign(data: UnSignContractBean?, callback: SignCallback?) {
        if (data == null) {
            callback?.onFail(SignCommonError.OTHER_ERROR.code, "解约失败")
            return
        }
        val request = UnSignContractRequest()
        request.businessType = data.businessType
        request.actionOrigin = data.actionOrigin
        request.unsignReason = data.unsignReason
        request.sceneType = data.sceneType
        request.signChannel = data.signChannel
        ServiceFactory2.getService(
            SignApi::class.java
        ).unsignContract(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseSubscriber<String?>() {
                override fun onApiSuccess(resp: String?) {
                    super.onApiSuccess(resp)
                    callback?.onSuccess()
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    callback?.onFail(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message)
                }

                override fun onApiFailed(status: Int, msg: String?) {
                    super.onApiFailed(status, msg)
                    // Server failures keep their status code, with a generic message when the
                    // server sends none.
                    callback?.onFail(status, if (TextUtils.isEmpty(msg)) "解约失败" else msg)
                }
            })
    }

    companion object {
    }

}
