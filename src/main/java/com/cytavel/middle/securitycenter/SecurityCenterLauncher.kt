/*
 * Gathers the entry points into the security center screens. Plain launches build an Intent with
 * order extras and start an activity directly. startRecordAuth and the private dialog helpers
 * first call SecurityCenterRepository and show a routed page or dialog only when the response data
 * sets visible (or, for the guarantee dialog, holds any data). Otherwise they report back through
 * callbacks. A missing orderStatus is sent as -1 in every intent or route built here.
 */
package com.cytavel.middle.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.dialog.SCTripSafeGuaranteeDialog
import com.cytavel.middle.securitycenter.dialog.SuggestOpenRecordDialog
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.router.RouterRequest
import com.cytavel.router.ServiceRouter
import com.cytavel.router.listener.RequestListener
import kotlinx.coroutines.launch

object SecurityCenterLauncher {

    /**
     * Results of startRecordAuth: onArrival and onLost mirror router success and failure for the
     * auth page, while onActivityResult carries request code 1 with the outcome.
     */
    interface RecordResultCallback {
        fun onArrival()

        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        fun onLost()
    }

    /**
     * Shared scope on which startRecordAuth launches its network request.
     */
    private val scope = JobCoroutineScope()

    //查询声音授权状态
    suspend fun checkSoundAuthStatus(): HiResponse<Boolean> {
        val getRecordStatus = SecurityCenterRepository.getRecordStatus()
        // Only the exact string "1" counts as authorized. The response's code and msg are copied
        // unchanged, so a failed request comes back as false with its own code.
        return if ("1" == getRecordStatus.getData()?.soundAuthStatus) {
            HiResponse(getRecordStatus.code, getRecordStatus.msg, true)
        } else {
            HiResponse(getRecordStatus.code, getRecordStatus.msg, false)
        }
    }

    fun openOneKeyCallPolice(
        context: Context,
        userType: Int,
        productType: Int,
        orderGuid: String? = null,
        name: String? = null,
        orderStatus: Int? = null,
        journeyInfo: JourneyInfo? = null
    ) {
        val intent = Intent().apply {
            putExtra("userType", userType)
            putExtra("productType", productType)
            putExtra("orderGuid", orderGuid)
            putExtra("name", name)
            // Kept as a primitive int extra, with -1 standing for no status, so receivers can read
            // it with a -1 default.
            putExtra("orderStatus", orderStatus ?: -1)
            putExtra("journeyInfo", journeyInfo)
            setClass(context, SCOneKeyCallPoliceActivity::class.java)
        }
        context.startActivity(intent)
    }

    /**
     * 拉起声音授权，[RecordResultCallback] 回调声音，
     * [RecordResultCallback.onArrival]通知成功拉起声音授权页
     * [RecordResultCallback.onActivityResult], resultCode:-1 用户授权成功，否则授权取消
     */
    fun startRecordAuth(
        context: Context,
        source: Int,
        sceneNo: String,
        userType: Int,
        orderGuid: String?,
        orderStatus: Int?,
        callback: RecordResultCallback
    ) {
        // The repository call is a suspend function, so the request and every callback below run
        // inside this coroutine rather than on the caller's stack.
        scope.launch {
            val result = SecurityCenterRepository.authorizeRecord(sceneNo, userType.toString())
            LogUtils.logInfo("startRecordAuthPage result=${result.getData()}")
            val resultAuth = result.getData() as RecordAuthResult?
            if (!result.isSuccess) {
                // A failed request reports RESULT_CANCELED with request code 1, the same code the
                // routed page uses, so callers handle both paths in one place.
                callback.onActivityResult(1, Activity.RESULT_CANCELED, Intent())
            } else if (resultAuth != null && resultAuth.visible == true) {
                val authStatus = resultAuth.visible
                if (authStatus == true) {
                    // The request listener only reports whether routing to the page succeeded.
                    ServiceRouter.route(context, "/security/record/auth")
                        .setRequestListener(object : RequestListener {
                            override fun onFailure(request: RouterRequest, code: Int) {
                                callback.onLost()
                            }

                            override fun onSuccess(request: RouterRequest) {
                                callback.onArrival()
                            }
                        })
                        .putExtra("recordAuthSource", source) //来源
                        .putExtra("sceneNo", sceneNo) //授权场景
                        .putExtra("userType", userType) //产品线类型
                        .putExtra("orderGuid", orderGuid) //订单guid
                        .putExtra("orderStatus", orderStatus ?: -1) //订单状态
                        .putExtra("recordSceneInfo", resultAuth as Parcelable?) //授权场景参数
                        .requestCode(1)
                        .start()
                }
            } else {
                // Null data or visible not true skips the page and reports RESULT_OK with resultAuth
                // 1.
                val intent = Intent()
                intent.putExtra("resultAuth", 1)
                callback.onActivityResult(1, Activity.RESULT_OK, intent)
            }
        }
    }

    /**
     * Opens the trip record details screen; the activity reads userType, both order guids and
     * orderStatus (-1 when null) from the extras.
     */
    fun openTripRecordDetails(
        context: Context,
        userType: Int,
        orderGuid: String?,
        driverOrderGuid: String?,
        orderStatus: Int?
    ) {
        val intent = Intent()
        intent.putExtra("userType", userType)
        intent.putExtra("orderGuid", orderGuid)
        intent.putExtra("orderStatus", orderStatus ?: -1)
        intent.putExtra("driverOrderGuid", driverOrderGuid)
        intent.setClass(context, SCTripRecordDetailsActivity::class.java)
        context.startActivity(intent)
    }

    /**
    * 打开紧急联系人页面
    * @param orderStatus 订单状态
    */
    fun openEmergencyContact(context: Context, orderStatus: Int?) {
        // A null or non-positive status launches with any context. A positive status launches only
        // when the context is an Activity. For example, status 3 with an application context opens
        // nothing.
        if (orderStatus == null || orderStatus <= 0) {
            EmergencyContactActivity.launch(context)
        } else if (context is Activity) {
            EmergencyContactActivity.launch(context)
        }
    }

    /**
     * completeCallback runs at once when the response has no data or visible is not true.
     * Otherwise it runs when the suggestion dialog is dismissed, so it fires exactly once on
     * either path.
     */
    private suspend fun startSuggestOpenRecordDialog(
            sceneNo: String,
            userType: Int,
            completeCallback: () -> Unit,
            orderGuid: String?,
            driverOrderGuid: String?,
            orderStatus: Int?,
            fragmentManager: FragmentManager
    ) {
        // Uses the same authorization query as startRecordAuth, with userType sent as a string.
        val result = SecurityCenterRepository.authorizeRecord(sceneNo, userType.toString())
        LogUtils.logInfo("startSuggestOpenRecordDialog result=${result.getData()}")
        val resultAuth: RecordAuthResult? = result.getData()
        if (resultAuth == null || resultAuth.visible != true) {
            completeCallback.invoke()
            return
        }
        val authStatus: Boolean? = resultAuth.visible
        if (authStatus != false && authStatus == true) {
            val dialog = SuggestOpenRecordDialog.newInstance(
                    resultAuth, sceneNo, userType, orderGuid, driverOrderGuid, orderStatus
            )
            dialog.setOnDismissListener {
                completeCallback.invoke()
            }
            dialog.show(fragmentManager)
        }
    }

    /**
     * Fetches the safe-guarantee data for the order and shows it in a dialog on the given
     * FragmentManager.
     */
    private suspend fun showTripSafeGuaranteeDialog(
            orderGuid: String,
            userType: Int,
            driverOrderGuid: String?,
            orderStatus: Int,
            fragmentManager: FragmentManager,
            dismissCallback: (() -> Unit)?
    ) {
        val result = SecurityCenterRepository.getSafeGuarantee(SafeGuaranteeRequest(orderGuid))
        // With no data the function returns before building a dialog, so dismissCallback is not
        // invoked on this path.
        val resultAuth: SafeGuaranteeResult = result.getData() ?: return
        val dialog = SCTripSafeGuaranteeDialog.newInstance(
                resultAuth,
                userType, orderGuid, driverOrderGuid, orderStatus
        )
        // dismissCallback is optional and is invoked each time the dialog is dismissed.
        dialog.setOnDismissListener {
            dismissCallback?.invoke()
        }
        dialog.show(fragmentManager)
    }
}
