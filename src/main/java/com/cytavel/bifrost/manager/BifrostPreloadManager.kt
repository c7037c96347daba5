/*
 * Preloads app packages ahead of use through two runtimes: ids chosen as tiny apps go to
 * MriverResource.updateApp, and the rest go through MPNebula, where the nested callback classes
 * chain update, then download per id, then install. The id list comes from BifrostAppsManager's
 * cache, from a decision-flow request on the IO dispatcher that refills that cache, or from the
 * caller's set. preloadABTest feeds an A/B-test whitelist into the same path. No state is kept
 * here beyond what BifrostAppsManager stores.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException
import com.alibaba.ariver.resource.api.models.AppModel
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bifrost.reuqest.BifrostPreloadInputParams
import com.cytavel.bifrost.reuqest.BifrostPreloadRequest
import com.cytavel.bifrost.reuqest.BifrostRequestService
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.GatewayConfig
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils2
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaDownloadCallback
import com.mpaas.nebula.adapter.api.MpaasNebulaInstallCallback
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object BifrostPreloadManager {

    private const val KEY_BIFROST_PRE_LOAD_WHITE_LIST = "bifrostPreLoadWhiteList"
    private const val KEY_WHITE_LIST = "whiteList"


    internal const val LOG_TAG = "BifrostPreloadManagerLogTag"


    /**
     * Ids are split by length: an 8-character id such as "12345678" goes to the H5 map, while a
     * 16-character id goes to the tiny-app map. Map values are left empty because only the keys
     * are used. This lambda may run on the caller's thread when the list is cached, or on an IO
     * thread after the network call.
     */
    private fun preloadByAIList(preloadAppIds: Set<String>?) {
        loadPreloadList { appIds ->
            // ids from the server win over the locally requested ones
            val appIdsList = appIds ?: preloadAppIds?.toList() ?: ArrayList()
            val tinyIds = LinkedHashMap<String, String>()
            val h5Ids = LinkedHashMap<String, String>()
            appIdsList.forEach {
                if (it.length > 8) {
                    tinyIds[it] = ""
                } else {
                    h5Ids[it] = ""
                }
            }
            // H5 preload runs first, so an exception thrown by it skips the tiny-app preload.
            try {
                preloadH5App(h5Ids)
                preloadTinyApp(tinyIds)
            } catch (e: Exception) {
                LogUtils.logInfoWithTag(LOG_TAG,"preloadByAIList error:${e.message}")

            }
        }
    }


    /**
     * The outcome is only logged. Callers get no signal back, and an empty map returns before the
     * runtime is called.
     */
    internal fun preloadTinyApp(apps: Map<String, String>) {
        LogUtils.logInfoWithTag(LOG_TAG,"preloadTinyApp isEmpty ${apps.isEmpty()} ${apps.keys.joinToString(",")}")
        if (apps.isEmpty()) {
            return
        }

        MriverResource.updateApp(apps, object : UpdateAppCallback {
            override fun onError(error: UpdateAppException?) {
                LogUtils.logInfoWithTag("BifrostPreloadManager","onError error code: ${error?.code}")
            }

            override fun onSuccess(appModels: MutableList<AppModel>?) {
                LogUtils.logInfoWithTag("BifrostPreloadManager","onSuccess success:${appModels?.size} ids: ${(appModels?.map { it.appId } ?: ArrayList()).joinToString(",")}")
            }

        })
    }

    /**
     * The callback runs synchronously with the cached list when one exists. Otherwise it runs
     * later on an IO coroutine, and only if the response succeeds with data. A failed response
     * never invokes it. callback(null) comes only from exceptions thrown while resolving the URL
     * or launching the coroutine.
     */
    fun loadPreloadList(callback: (List<String>?) -> Unit) {

        if (BifrostAppsManager.instance.hasCachedApps()) {
            callback(BifrostAppsManager.instance.appList)
            return
        }

        try {
            val env = GatewayConfig.getInstance().env

            // A configured server answers the decision flow too. Otherwise unknown environments
            // fall back to the fat endpoint, and "pre" and "pro" share one endpoint.
            val url = GatewayConfig.getInstance().getServerUrl()?.let { "$it/api" } ?: when (env) {
                "fat" -> "https://fat-decision-flow.example/api"
                "uat" -> "https://uat-decision-flow.example/api"
                "pre" -> "https://decision-flow.example/api"
                "pro" -> "https://decision-flow.example/api"
                else -> "https://fat-decision-flow.example/api"
            }

            // GlobalScope is not tied to any screen or component, so the request finishes even if
            // the caller goes away.
            GlobalScope.launch(Dispatchers.IO) {
                val res = ApiGateway.getInstance()
                    .createService(url, BifrostRequestService::class.java)
                    .getPreloadList(
                        BifrostPreloadRequest(
                            BifrostPreloadInputParams(
                                LocationManager2.getInstance().cityCode,
                                "Android",
                                "Android"
                            )
                        )
                    ).awaitHiResponse()
                // If the response carries data but no outputs or result, an empty list is cached
                // and passed to the callback.
                if (res.isSuccess && res.data != null) {
                    val preloadList = res.data?.outputs?.result ?: ArrayList()
                    val strings = preloadList.joinToString(",")
                    LogUtils.logInfoWithTag("BifrostPreloadManager","strings: $strings")
                    // Storing the list here is what the cache check at the top of this method
                    // reads on later calls.
                    BifrostAppsManager.instance.appList = preloadList
                    //ubt
                    BifrostUbtUtils.preloadListUbt(strings)
                    callback(preloadList)
                }
            }
        } catch (e: Exception) {
            callback(null)
        }

    }

    /**
     * A single id is classified by TinyAppUtils.isTinyApp, not by the length rule used for list
     * preloads. An empty id is ignored.
     */
    fun preload(appId: String) {
        if (TextUtils.isEmpty(appId)) {
            return
        }

        val ids = LinkedHashMap<String, String>()
        ids[appId] = ""

        if (TinyAppUtils.isTinyApp(appId)) {
            preloadTinyApp(ids)
        } else {
            preloadH5App(ids)
        }
    }


    /**
     * A null or empty set still triggers the cache or server lookup, and a list obtained there
     * replaces this set.
     */
    fun preload(preloadAppIds: Set<String>?) {
        LogUtils.logInfoWithTag(LOG_TAG,"preload ${preloadAppIds?.isEmpty() ?: true} ${preloadAppIds?.toList()?.joinToString(",")}")
        preloadByAIList(preloadAppIds)
    }


    /**
     * Nothing happens when the variant has no whitelist key. A missing "whiteList" array returns
     * early, and malformed JSON throws from the JSONObject constructor without being caught. The
     * loop bound is inclusive, and optString returns an empty string for an index past the end,
     * which the isNotEmpty check drops. The LinkedHashSet removes duplicate ids and keeps their
     * order.
     */
    fun preloadABTest(context: Context) {
        val abTest =
            AbTestManager.getInstance().getAbTestResult(context, "202110291332429242",
                "202110291332440039")
        val preloadList = LinkedHashSet<String>()
        val content = abTest.versionArgs?.get(KEY_BIFROST_PRE_LOAD_WHITE_LIST)
        if (content != null) {
            val jsonObject = JSONObject(content)
            val whiteList = jsonObject.optJSONArray(KEY_WHITE_LIST) ?: return
            for (i in 0..whiteList.length()) {
                whiteList.optString(i).run {
                    if (isNotEmpty()) {
                        preloadList.add(this)
                    }
                }
            }
            preload(preloadList)
        }
    }


    /**
     * Asks both runtimes to update every app they know of, with no id filter and no callback.
     */
    fun preloadAll() {
        LogUtils.logInfoWithTag(LOG_TAG,"preloadAll")
        MPNebula.updateAllApp(null)
        MriverResource.updateAll()
    }


    /**
     * Starts the update → download → install chain, with DefaultMpaasUpdateCallback holding the
     * ids so it can download each one.
     */
    fun preloadH5App(apps: Map<String, String>) {
        LogUtils.logInfoWithTag(LOG_TAG,"preloadH5App isEmpty ${apps.isEmpty()} ${apps.keys.joinToString(",")}")
        if (apps.isEmpty()) {
            return
        }
        MPNebula.updateApp(apps, DefaultMpaasUpdateCallback(apps), true)
    }


    /**
     * A download starts for every id whenever onResult fires, whether or not the update succeeded.
     * With a null map, no downloads start.
     */
    class DefaultMpaasUpdateCallback(var appIdsMap: Map<String, String>?) :
        MpaasNebulaUpdateCallback() {

        override fun onResult(success: Boolean, isLimit: Boolean, detailCode: String?) {
            super.onResult(success, isLimit, detailCode)
            LogUtils.logInfoWithTag(LOG_TAG,"update onResult:$success ${appIdsMap?.toList()?.joinToString(",")}")
            appIdsMap?.entries?.forEach {
                MPNebula.downloadApp(it.key, DefaultMpaasDownloadCallback(it.key))
            }


        }

    }

    /**
     * Install is requested both from onAppHasDownloaded and from onFinish. onFinish takes the id
     * from the download request rather than from the appId field.
     */
    class DefaultMpaasDownloadCallback(var appId: String) : MpaasNebulaDownloadCallback() {

        override fun onAppHasDownloaded(appId: String?, version: String?) {
            super.onAppHasDownloaded(appId, version)
            LogUtils.logInfoWithTag(LOG_TAG,"onAppHasDownloaded. appId:$appId version:$version")
            MPNebula.installApp(appId, DefaultMpaasInstallCallback(appId))
        }

        override fun onCancel(h5DownloadRequest: H5DownloadRequest?) {
            super.onCancel(h5DownloadRequest)
            LogUtils.logInfoWithTag(LOG_TAG,"onCancel.")
        }

        override fun onFailed(
            h5DownloadRequest: H5DownloadRequest?,
            errorCode: Int,
            errorMsg: String?
        ) {
            super.onFailed(h5DownloadRequest, errorCode, errorMsg)
            LogUtils.logInfoWithTag(LOG_TAG,"onFailed. errorCode:$errorCode erroMsg:$errorMsg ")
        }

        override fun onFinish(h5DownloadRequest: H5DownloadRequest?, savePath: String?) {
            super.onFinish(h5DownloadRequest, savePath)
            LogUtils.logInfoWithTag(LOG_TAG,"onFinish. savePath:$savePath ")
            MPNebula.installApp(h5DownloadRequest?.appId, DefaultMpaasInstallCallback(h5DownloadRequest?.appId))


        }

        override fun onPrepare(h5DownloadRequest: H5DownloadRequest?) {
            super.onPrepare(h5DownloadRequest)

            LogUtils.logInfoWithTag(LOG_TAG,"onPrepare. request:${JsonUtils2.toJson(h5DownloadRequest)}")
        }

        override fun onProgress(h5DownloadRequest: H5DownloadRequest?, progress: Int) {
            super.onProgress(h5DownloadRequest, progress)

            LogUtils.logInfoWithTag(LOG_TAG,"onProgress. progress:$progress ")
        }

    }

    /**
     * Only logs. The appId field identifies which install a result belongs to, because onResult
     * carries no id.
     */
    class DefaultMpaasInstallCallback(var appId: String?) : MpaasNebulaInstallCallback() {

        override fun onAppHasInstalled(appId: String?, version: String?) {
            super.onAppHasInstalled(appId, version)
            LogUtils.logInfoWithTag(LOG_TAG,"onAppHasInstalled. appId:$appId version:$version")

        }

        override fun onResult(success: Boolean, isPatch: Boolean) {
            super.onResult(success, isPatch)

            LogUtils.logInfoWithTag(LOG_TAG,"Install onResult. appId:$appId success:$success isPath:$isPatch")

        }

    }

}
