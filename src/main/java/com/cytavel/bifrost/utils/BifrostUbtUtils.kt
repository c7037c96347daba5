/*
 * Builds user-behaviour tracking events for the mini-program and web container layer and hands
 * each one to HiUbtManager.trackEvent. Every method creates a fresh UbtPointEvent with an event
 * name and a category, fills its business info with string values, then tracks it, so no state is
 * shared between calls. mPaaSUCInit also logs its inputs and forwards the same business info to
 * DownloadReporter. mpaasInitUbt, preloadListUbt, startH5AppUbt and startH5UrlUbt build and send
 * the event inside a GlobalScope coroutine, so they return before the event exists; the other
 * methods run on the caller's thread.
 */
package com.cytavel.bifrost.utils

import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.filedownload.library_filedownload.utils.DownloadReporter
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Bifrost埋点逻辑
 */
class BifrostUbtUtils {
    companion object {

        /**
         * mPaaS内核初始化埋点
         *
         * @param isSuccess
         * @param initOption
         * @param isDownload
         * @param downloadType
         * @param cost
         */
        fun mPaaSUCInit(isSuccess: Boolean, initOption:Int, isDownload:Boolean, downloadType:Int, cost:Long, errorCode:Int? = null, appId:String? = null){
            LogUtils.logInfoWithTag("Nebula","$isSuccess initOption:$initOption isDownload:$isDownload downloadType:$downloadType cost:$cost errorCode:$errorCode appId:$appId")
            val event = UbtPointEvent("", "midware")
            // Booleans are sent as "1" or "0" here, the same encoding mPaaSUCPlatformDown and the
            // UC flags in the later methods use.
            event.putBusinessInfo("isSuccess",if(isSuccess){"1"}else{"0"} )
            event.putBusinessInfo("initOption",initOption.toString() )
            event.putBusinessInfo("isDownload",if(isDownload){"1"}else{"0"} )
            event.putBusinessInfo("downloadType",downloadType.toString() )
            event.putBusinessInfo("cost",cost.toString() )
            // A null errorCode or appId becomes an empty string, so both keys are always present
            // in the event.
            event.putBusinessInfo("errorCode",errorCode?.toString()?:"" )
            event.putBusinessInfo("appId",appId?:"")
            HiUbtManager.getInstance().trackEvent(event)

            // The tracked event's own business info map goes to DownloadReporter with the success
            // flag, so the module-load report carries exactly the fields set above.
            DownloadReporter.reportModuleLoad("",if(isSuccess){"1"}else{"0"}, event.businessInfo)
        }

        /**
         * Reports only the numeric error code under a fixed error event name.
         */
        fun mPaaSUCLibCopyFail(errorCode:Int){
            val event = UbtPointEvent("apmError_mPaaS_Android_UC_lib", "midware")
            event.putBusinessInfo("errorCode",errorCode.toString() )
            HiUbtManager.getInstance().trackEvent(event)
        }

        fun mPaaSUCLoadFail(type:String, errorCode:Int, message:String){
            val event = UbtPointEvent("apmError_mPaaS_Android_UC_load", "midware")
            event.putBusinessInfo("errorCode",errorCode.toString() )
            event.putBusinessInfo("type",type )
            event.putBusinessInfo("errorMessage",message )
            HiUbtManager.getInstance().trackEvent(event)
        }

        /**
         * The result event is sent on every call with empty pkgName and msg and retry fixed at
         * "1"; cost and dType are recorded only in the second event, which is sent only on
         * success.
         */
        fun mPaaSUCPlatformDown(isSuccess: Boolean, cost: Long, dType: String){
            val event = UbtPointEvent("dynamic_download_result", "platform")
            event.putBusinessInfo("result",if(isSuccess){"1"}else{"0"} )
            event.putBusinessInfo("pkgName","" )
            event.putBusinessInfo("msg","" )
            event.putBusinessInfo("retry","1" )
            HiUbtManager.getInstance().trackEvent(event)
            if(isSuccess){
                // This local shadows the outer event, which has already been tracked, so the two
                // events are independent.
                val event = UbtPointEvent("dynamic_download_cost", "platform")
                event.putBusinessInfo("pkgName","" )
                event.putBusinessInfo("cost",cost.toString() )
                event.putBusinessInfo("dType",dType )
                HiUbtManager.getInstance().trackEvent(event)
            }
        }

        /**
         * 小程序异步初始化Ubt埋点
         */
        fun mpaasInitUbt(message: String?, errorMessage: String?) {
            // The coroutine runs on GlobalScope's default dispatcher, so nothing orders this event
            // against events sent directly by the caller.
            GlobalScope.launch {
                val event = UbtPointEvent("appletsTrigExpose_initError", "midware")
                event.putBusinessInfo("message", message ?: "")
                event.putBusinessInfo("errorMessage", errorMessage ?: "")
                event.putBusinessInfo("device", Build.MODEL ?: "")
                HiUbtManager.getInstance().trackEvent(event)
            }
        }

        /**
         * 小程序预加载列表Ubt埋点
         *
         * @param list
         */
        fun preloadListUbt(list: String?) {
            GlobalScope.launch {
                val event = UbtPointEvent("appletsTrigExpose_getPreloadList", "midware")
                // A null list is recorded as the literal text "null", where most other methods
                // send an empty string.
                event.putBusinessInfo("appList", list ?: "null")
                HiUbtManager.getInstance().trackEvent(event)
            }
        }

        /**
         * 进入home页Ubt埋点
         *
         */
        fun homePageFirstAppear(appId: String) {
            val event = UbtPointEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            event.putBusinessInfo("appId", appId)
            HiUbtManager.getInstance().trackEvent(event)
        }

        /**
         * 打开小程序Ubt埋点
         *
         * @param appId       小程序id
         * @param params      跳转携带参数
         * @param isUseUC     小程序是否使用 UC
         * @param isInitUC    UC内核是否初始化
         * @param isPreload
         * @param preloadType
         */
        fun startH5AppUbt(
            appId: String?,
            params: Bundle?,
            isUseUC: Boolean,
            isInitUC: Boolean,
            isPreload: Boolean,
            preloadType: Int?
        ) {
            // Everything, including the provider lookups, is inside one try, so any exception ends
            // the coroutine and no event is tracked.
            GlobalScope.launch {
                try {
                    val event = UbtPointEvent("appletsTrigExpose_startH5App", "midware")
                    event.putBusinessInfo("appId", appId ?: "")
                    if (params != null && params["url"] != null) {
                        event.putBusinessInfo("url", params["url"].toString())
                        event.putBusinessInfo("traceId", getTraceIdFromUrl(params["url"].toString()))
                    } else {
                        event.putBusinessInfo("url", "")
                        event.putBusinessInfo("traceId", "")
                    }
                    // Takes this branch when isTinyApp is false, i.e. the appId is non-empty and
                    // at most 8 characters; otherwise the UC and preload flags are recorded
                    // instead of the provider's install state.
                    if (!TinyAppUtils.isTinyApp(appId)) {
                        // If the provider lookup returns null, the non-null cast throws and the
                        // outer catch drops the event.
                        val provider = H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                        val version = provider.getVersion(
                            appId
                        )
                        val isH5TinyApp = provider
                            .isH5TinyApp(appId)
                        val isAvailable = provider
                            .isAvailable(appId, version)
                        val isInstalled = provider
                            .isInstalled(appId, version)
                        val isAutoInstall = provider
                            .isAutoInstall(appId, version)
                        // A null version is sent as an empty string, while the four status flags
                        // are sent as "true"/"false" rather than "1"/"0".
                        event.putBusinessInfo("appVersion", version ?: "")
                        event.putBusinessInfo("isTinyApp", isH5TinyApp.toString())
                        event.putBusinessInfo("isAvailable", isAvailable.toString())
                        event.putBusinessInfo("isInstalled", isInstalled.toString())
                        event.putBusinessInfo("isAutoInstall", isAutoInstall.toString())
                    } else {
                        event.putBusinessInfo("", if (isUseUC) "1" else "0")
                        event.putBusinessInfo("", if (isInitUC) "1" else "0")
                        event.putBusinessInfo("isPreload", if (isPreload) "1" else "0")
                        // A missing preloadType is recorded as an empty string.
                        event.putBusinessInfo("preloadType", preloadType?.toString() ?: "")
                    }
                    // The whole event is serialized to JSON for the log just before it is tracked.
                    LogUtils.logInfoWithTag("BifrostUbtUtils", "${JsonUtils2.toJson(event)}")
                    HiUbtManager.getInstance().trackEvent(event)
                } catch (e: Exception) {
                }
            }
        }

        /**
         * 打开h5页面Ubt埋点
         * @param url
         * @param isUseUC
         * @param isInitUC
         */
        fun startH5UrlUbt(url: String?, isUseUC: Boolean, isInitUC: Boolean) {
            // Runs asynchronously like the other launch-based methods; a null url is recorded as
            // an empty string.
            GlobalScope.launch {
                val event = UbtPointEvent("appletsTrigExpose_startH5Url", "midware")
                event.putBusinessInfo("url", url ?: "")
                event.putBusinessInfo("", if (isUseUC) "1" else "0")
                event.putBusinessInfo("", if (isInitUC) "1" else "0")
                HiUbtManager.getInstance().trackEvent(event)
            }
        }

        /**
         * 获取url中参数
         *
         * @param url
         * @return
         */
        internal fun getTraceIdFromUrl(url: String): String? {
            // getQueryParameter decodes the value and returns null when the key is absent; Uri
            // throws for non-hierarchical URIs, which inside startH5AppUbt is caught there.
            return Uri.parse(url).getQueryParameter("traceId")
        }
    }
}
