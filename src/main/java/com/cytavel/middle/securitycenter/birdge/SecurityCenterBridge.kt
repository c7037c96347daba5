/*
 * Exposes native actions to web pages under the hybrid service name "safeCenter". Each annotated
 * method receives a JsCallProto whose model is JSON text and acts on the hosting activity; some
 * also answer through jsCallbackHandler using the callback id. Most methods only open screens,
 * such as trip details, video certification, emergency contacts, the security center or a mini
 * program, while obtainRiskSid and getSafeCenterData return data. The risk session id is stored in
 * the "sp_risk_control" preferences with its creation time. It is replaced once that time is more
 * than three calendar days from today, and daysUntil does the day arithmetic.
 */
package com.cytavel.middle.securitycenter.birdge

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.eco_middle_business.business.securitycenter.EcoSecurityCenterManager
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.SecurityCenterLauncher
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.OpenSafeCenterEntity
import com.cytavel.middle.securitycenter.entity.WXMiniProgramEntity
import com.cytavel.middle.securitycenter.horizontal.PrepareTakeVideoActivity
import com.cytavel.middle.securitycenter.hybrid.JsCallbackHolder
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.math.absoluteValue
import org.json.JSONObject

@HybridService(name = "safeCenter")
class SecurityCenterBridge : BaseHybridService() {

    /**
     * 返回风控sid
     */
    @HybridMethod
    fun obtainRiskSid(jsCallProto: JsCallProto) {
        val entity = JSONObject().apply {
            put("sessionId", getRiskControlSid())
        }
        jsCallbackHandler.callbackOk(entity, jsCallProto.callbackId)
    }

    /**
     * 打开状态详情页面
     */
    @HybridMethod
    fun openRecordStatusDetailPage(jsCallProto: JsCallProto) {
        LogUtils.logInfo("openRecordStatusDetailPage ${jsCallProto.model}")
        // An empty model opens nothing, and no callback is sent in either case; missing fields
        // fall back to optInt's 0 and optString's "".
        if (jsCallProto.model.isNotEmpty()) {
            JSONObject(jsCallProto.model).run {
                SecurityCenterLauncher.openTripRecordDetails(
                    activity,
                    optInt("userType"),
                    optString("orderGuid"),
                    optString("driverOrderGuid"),
                    optInt("orderStatus")
                )
            }
        }
    }

    /**
     * 打开录像页面
     */
    @HybridMethod
    fun openPlateNumberVideoRecord(jsCallProto: JsCallProto) {
        try {
            // Parsing or launch failures are only printed, and the page then gets no callback.
            val carCert = JsonUtils2.fromJson(jsCallProto.model, CarCertEntity::class.java)
            LogUtils.logInfoWithTag(
                "xxxx,",
                "openPlateNumberVideoRecord ${jsCallProto.model}"
            )
            val intent = Intent().apply {
                setClass(activity, CertVideoRecordActivity::class.java)
                putExtra("carCert", carCert)
            }
            activity.startActivity(intent)
            // The callback is not answered here; its id and the handler are stored with
            // JsCallbackHolder instead.
            JsCallbackHolder.savePendingRequest(
                jsCallbackHandler,
                jsCallProto.callbackId
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @HybridMethod
    fun getSafeCenterData(jsCallProto: JsCallProto) {
        LogUtils.logInfo("getSafeCenterData ${jsCallProto.model}")
        // The defaults 1 and 44 apply when the activity was started without these extras; with no
        // current user, token and userGuid are sent as empty strings.
        val userType = activity.intent.getIntExtra("userType", 1)
        val productType = activity.intent.getIntExtra("productType", 44)
        val userRecord = UserDbHelper.getInstance().getCurrentUser()
        val token = userRecord?.token ?: ""
        val userGuidRecord = UserDbHelper.getInstance().getCurrentUser()
        val userGuid = userGuidRecord?.userGuid ?: ""
        val jsonObject = JSONObject().apply {
            put("userType", userType)
            put("productType", productType)
            put("token", token)
            put("userGuid", userGuid)
        }
        jsCallbackHandler.callbackOk(jsonObject, jsCallProto.callbackId)
    }

    @HybridMethod
    fun openEmergencyContact(jsCallProto: JsCallProto) {
        LogUtils.logInfo("openEmergencyContact ${jsCallProto.model}")
        SecurityCenterLauncher
            .openEmergencyContact(this.activity, null)
        jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
    }

    /**
     * 小程序
     */
    @HybridMethod
    fun linkWXMiniProgramMethod(jsCallProto: JsCallProto) {
        val wxMiniProgramEntity =
            JsonUtils2.fromJson(jsCallProto.model, WXMiniProgramEntity::class.java)
        val userName = wxMiniProgramEntity.userName
        val path = wxMiniProgramEntity.path
        val extMsg = wxMiniProgramEntity.extMsg
        // A type given in the model wins; otherwise the "pro" gateway environment selects 0 and
        // every other environment selects 2.
        val miniProgramType =
            wxMiniProgramEntity.miniProgramType ?: if (GatewayConfig.getInstance().env == "pro") {
                0
            } else {
                2
            }

        val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
        val request = WXLaunchMiniProgram.Req()
        request.userName = userName
        request.path = path
        request.extData = extMsg
        request.miniprogramType = miniProgramType // 可选打开 开发版，体验版和正式版
        api.sendReq(request)

        // The reply is sent right after the request is handed off, so it does not say whether the
        // mini program opened.
        jsCallbackHandler.callbackOk(JSONObject(), jsCallProto.callbackId)
    }

    /**
     * 打开安全中心
     */
    @HybridMethod
    fun openSafeCenter(jsCallProto: JsCallProto) {
        LogUtils.logInfo("openSafeCenter ${jsCallProto.model}")
        if (activity == null) {
            return
        }
        val entity = JsonUtils2.fromJson(jsCallProto.model, OpenSafeCenterEntity::class.java)
        // Type 1 looks up the carpool activity by class name at run time, and Class.forName throws
        // ClassNotFoundException if that class is absent. Every other type goes to
        // EcoSecurityCenterManager, and neither path answers the callback.
        if (entity.getSafeCenterType() == 1) {
            // 去拼车安全中心
            val intent = Intent(
                activity,
                Class.forName("com.cytavel.hitch.business.securitycenter.HitchSecurityMainActivity")
            ).apply {
                putExtra("user_type", entity.getUserType())
                putExtra("key_current_pax_guid", entity.getCurrentPaxGuid())
            }
            activity.startActivity(intent)
        } else {
            EcoSecurityCenterManager.startMainPage(
                activity,
                entity.getUserType(),
                entity.getJourneyType()
            )
        }
    }


    /**
     * 小程序风控sid
     */
    private fun getRiskControlSid(): String {
        val spUtil = SharedPrefsHelper.getInstance(activity, "sp_risk_control")
        // 获取本地的sid值，以及创建时间
        var sessionId = spUtil.getStringOrNull("key_sp_risk_control_sid")

        val curTime = System.currentTimeMillis()
        // A stored id is kept unless its creation day is more than three days from today. An id
        // saved four days ago gives a difference of -4, absolute value 4, so a new id is made; one
        // saved three days ago is kept. A missing time reads as 0, the epoch, which lies far in
        // the past and so triggers a new id.
        if (sessionId != null) {
            val diffTime =
                spUtil.getLong("key_sp_risk_control_sid_time", 0)
            val diffDays = daysUntil(SimpleDateFormat(), diffTime).absoluteValue > 3
            if (diffDays) {
                // A random UUID without dashes, 32 hexadecimal characters, saved together with the
                // current time so later calls can check its age.
                sessionId = UUID.randomUUID().toString().replace("-", "")
                spUtil.putString2("key_sp_risk_control_sid", sessionId)
                spUtil.putLong2("key_sp_risk_control_sid_time", curTime)
            }
        } else {
            // 生成新的sid，保存到sp以及记下创建的时间
            sessionId = UUID.randomUUID().toString().replace("-", "")
            spUtil.putString2("key_sp_risk_control_sid", sessionId)
            spUtil.putLong2("key_sp_risk_control_sid_time", curTime)
        }
        return sessionId
    }

    /**
     * 求时间差
     */
    private fun daysUntil(sdf: SimpleDateFormat, diffTime: Long): Int {
        // Both times are cut to their calendar day by formatting to yyyy-MM-dd and parsing back,
        // so the time of day is ignored, and rounding absorbs days that are 23 or 25 hours long.
        // The result is positive for a future diffTime and negative for a past one. A parse
        // failure returns 0, which keeps the stored id.
        try {
            val date1 = Date(diffTime)
            // applyPattern replaces whatever pattern the passed format had, so the caller's format
            // object is changed.
            sdf.applyPattern("yyyy-MM-dd")
            val d1Str = sdf.format(date1)
            val d1 = sdf.parse(d1Str)
            val currentStr = sdf.format(Date())
            val d2 = sdf.parse(currentStr)
            if (d1 != null && d2 != null) {
                val diff = d1.time - d2.time
                return Math.round(diff / (1000.0 * 60 * 60 * 24)).toInt()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * 打开车辆视频认证页面
     */
    @HybridMethod
    fun openVehicleVideoAuthentication(jsCallProto: JsCallProto) {
        try {
            LogUtils.logInfoWithTag(
                "xxxx,",
                "openVehicleVideoAuthentication 333 is called"
            )
            val carCert = JsonUtils2.fromJson(jsCallProto.model, CarCertEntity::class.java)
            LogUtils.logInfoWithTag(
                "xxxx,",
                "openVehicleVideoAuthentication ${jsCallProto.model}"
            )
            val intent = Intent(activity, PrepareTakeVideoActivity::class.java).apply {
                putExtra("carCert", carCert)
            }
            activity.startActivity(intent)
            // The current activity is finished in a later main-thread message, after startActivity
            // has been issued, and any failure there is ignored. Unlike
            // openPlateNumberVideoRecord, no callback is stored or sent.
            Handler(Looper.getMainLooper()).post {
                try {
                    activity.finish()
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object

}
