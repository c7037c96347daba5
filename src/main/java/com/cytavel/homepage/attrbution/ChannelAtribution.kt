/*
 * Reports install attribution for the device at most about once a day. uploadIfDue calls
 * checkAbTestAndUpload only when more than 24 hours have passed since the stored upload time.
 * checkAbTestAndUpload requests an experiment and passes its versionID to initGs as the channel.
 * initGs stores the time, sends a GeTui request once the OAID arrives, starts the GeTui SDK and
 * hands off to uploadGeXiang, which polls every 3 seconds until a gtcid appears and then uploads
 * it. Both retry loops post to the same main-thread handler and stop after 10 retries, using
 * counters that last as long as the instance.
 */
package com.cytavel.homepage.attrbution

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.getui.gs.ias.core.GsConfig
import com.getui.gs.sdk.GsManager
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.advflowbundle.http.AdvFlowApi
import com.cytavel.advflowbundle.http.AdvFlowService
import com.cytavel.advflowbundle.http.request.GeTuiRequest
import com.cytavel.advflowbundle.http.request.HuaweiRequest
import com.cytavel.advflowbundle.utils.AdvFlowDeviceUtil
import com.cytavel.advflowbundle.utils.AdvFlowLogger
import com.cytavel.bundlelibrary.util.DeviceInfoUtil
import com.cytavel.oaid.OaidProvider
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.networking.http.core.awaitHiResponse
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("EXPERIMENTAL_API_USAGE")
class ChannelAtribution(val context: Context) {
    /**
     * Created on first use and bound to the main looper, so each delayed retry runs on the main
     * thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val huaweiPackageName = "HuaweiIntelliPackage"
    private val geXiangUploadKey = "GeXiangUpload"
    private val huaweiChannelUri = "content://com.huawei.appmarket.commondata/item/5"
    private val referrerKey = "referrer"
    private val channelTypeCode = 1
    private val sourceTypeCode = 2
    private val trackIdKey = "trackId"

    private var apiService: AdvFlowService? = null
    /**
     * Builds the Retrofit service on the first call and caches it in apiService, so later calls
     * reuse the same instance.
     */
    fun getApiService(): AdvFlowService {
        if (apiService == null) {
            apiService = AdvFlowApi().createRetrofit().create(AdvFlowService::class.java)
        }
        return apiService!!
    }

    private class AttributionData : Serializable {
        var channel: String? = null
        var callback: String? = null
        var taskid: String? = null
    }

    private fun initGs(channel: String?) {
        // This upload sends whatever gtcid the SDK holds when the OAID callback runs, or an empty
        // string if it has none yet.
        OaidProvider.getOaid(context.applicationContext as Application) { oaid ->
            GlobalScope.launch(Dispatchers.IO) {
                val result = awaitHiResponse(getApiService().uploadGeTui(
                    GeTuiRequest(
                        DeviceInfoProvider.getImei2(context), oaid ?: "",
                        DeviceInfoProvider.getAndroidId2(context), "",
                        GsManager.getInstance().getGtcid(context).orEmpty(), channel
                    )
                ))
                AdvFlowLogger.log("个推结果:$result")
            }
        }

        // The time is saved before any upload result is known, so uploadIfDue skips the next 24
        // hours even if the uploads fail.
        SPUtils.getInstance().put(geXiangUploadKey, System.currentTimeMillis())
        // A null or empty channel leaves the SDK's install channel unset.
        if (!channel.isNullOrEmpty())
            GsConfig.setInstallChannel(channel)
        GsManager.getInstance().init(context)
        uploadGeXiang(channel)
    }

    private fun uploadGeXiang(channel: String?) {
        val gtcid = GsManager.getInstance().getGtcid(context)
        // 上报埋点
        val event = UbtPointEvent(
            "triggerExpose_getui_sdk",
            "platform"
        )
        event.putBusinessInfo("gctid", gtcid.orEmpty())
        event.putBusinessInfo("channel", channel.orEmpty())
        // The event is tracked on every call, including the one that gives up.
        HiUbtManager.getInstance().trackEvent(event)
        when {
            gtcid.isNullOrEmpty() -> {
                // For example, if the gtcid never appears, there is one first call plus 10 retries
                // 3 seconds apart, about 30 seconds in all. The 11th call tracks its event and
                // then returns without uploading.
                if (gtcidRetryCount >= 10) return
                gtcidRetryCount++
                handler.postDelayed({
                    uploadGeXiang(channel)
                }, 3000)
            }
            else -> {
                Log.d(
                    "ChannelAtribution",
                    "uploadGeXiang >> $gtcid  实验分流结果 >> $channel"
                )
                // Once a gtcid exists, it is uploaded together with the OAID and the same channel.
                OaidProvider.getOaid(context.applicationContext as Application) { oaid ->
                    GlobalScope.launch(Dispatchers.IO) {
                        awaitHiResponse(
                            getApiService().uploadGeTui(
                                GeTuiRequest(
                                    DeviceInfoProvider.getImei2(context), oaid ?: "",
                                    DeviceInfoProvider.getAndroidId2(context), "",
                                    gtcid, channel
                                )
                            )
                        )
                    }
                }
            }
        }
    }
    /**
     * The counters are never reset, so the retry limit applies across repeated calls on the same
     * instance.
     */
    private var gtcidRetryCount = 0L
    private var abRetryCount = 0L
    fun checkAbTestAndUpload() {
        // 请求实验
        AbTestManager.getInstance().requestExperiment(
            "202309141515314280",
            "202309141515320895"
        ) {
            // Only error code "14" triggers a retry. Any other result, including other errors,
            // reaches initGs, possibly with a null versionID.
            if (it.error?.code == "14") {
                if (abRetryCount >= 10) return@requestExperiment
                abRetryCount++
                // 上报埋点
                val event = UbtPointEvent(
                    "triggerExpose_dmp_getui_ab",
                    "platform"
                )
                event.putBusinessInfo("version_id", it.versionID.orEmpty())
                event.putBusinessInfo("experiment_id", "202309141515314280")
                HiUbtManager.getInstance().trackEvent(event)
                // 延时重试
                handler.postDelayed({ checkAbTestAndUpload() }, 3000)
                return@requestExperiment
            }
            // The experiment's versionID is what becomes the channel.
            initGs(it.versionID)
        }

    }

    fun uploadIfDue() {
        val currentTimeMillis = System.currentTimeMillis()
        // The threshold is 86,400,000 ms. With no stored time the default is 0, so the first run
        // on a device always proceeds.
        if (currentTimeMillis - SPUtils.getInstance().getLong(geXiangUploadKey, 0) > 24 * 3600 * 1000)
            checkAbTestAndUpload()
    }

    /**
     * Sends one Huawei attribution request with a fixed "hw_market" source, "0", and the current
     * time in milliseconds.
     */
    private suspend fun uploadHuaweiChannel(
        channel: String?,
        taskId: String?,
        trackId: String?,
        oaid: String?,
        callback: String?
    ) {
        awaitHiResponse(
            getApiService().uploadHuawei(
                HuaweiRequest(
                    channel, taskId, trackId,
                    DeviceInfoProvider.getImeiFallback(context),
                    DeviceInfoProvider.getImei2(context),
                    DeviceInfoProvider.getAndroidId2(context),
                    DeviceInfoUtil.getDeviceInfo(context),
                    AdvFlowDeviceUtil.getClientInfo(context),
                    "hw_market", "0", oaid, callback,
                    System.currentTimeMillis()
                )
            )
        )
    }
}
