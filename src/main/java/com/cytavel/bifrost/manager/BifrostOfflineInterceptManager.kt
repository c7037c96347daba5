/*
 * Decides whether an http URL should be sent to an offline H5 app package instead of loading
 * online. interceptUrl first checks an A/B experiment. It then takes the offline config from
 * memory, or else from shared preferences, and starts a background network refresh whenever memory
 * was empty. A refreshed config replaces both memory and storage only when it is valid and its
 * version differs. For each config entry whose environment matches the current one, the URL must
 * match a pattern built from the entry's base URL and pass the entry's prefix list. The matched
 * part is then replaced by the entry path. If the provider reports that app version available, the
 * app starts directly; otherwise it is preloaded and the page opens as a plain URL.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.blankj.utilcode.util.GsonUtils
import com.talrelia.cknetworking.http.OkHttpFactory
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bifrost.BifrostManager
import com.cytavel.bifrost.model.OfflineConfig
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.gateway.GatewayConfig
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.log.LogUtils
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Request

object BifrostOfflineInterceptManager {

    private const val SP_KEY_OFFLINE_CONFIG = "BIFROST_OFFLINE_CONFIG"
    private const val PRO_URL =
        "https://m.app-host.example/AppH5Deploy/mPaaSOffline.json"
    private const val TEST_URL =
        "https://m.app-host.example/AppH5Deploy/mPaaSOfflineTest.json"

    /**
     * Stays null until storage or the network yields a config.
     */
    private var offlineConfig: OfflineConfig? = null
    private val h5AppProvider: H5AppProvider by lazy {
        H5Utils.getProvider(H5AppProvider::class.java.name)
    }

    /**
     * The env tag "pro" selects the production config file; any other tag selects the test one.
     */
    private fun getBaseUrl(): String = if (GatewayConfig.getInstance().envTag == "pro") PRO_URL else TEST_URL

    /**
     * 优先使用内存中的数据源，其次读取本地存储的数据源，最后从服务器拉取数据源
     */
    private fun getOfflineConfig(context: Context): OfflineConfig? {
        if (offlineConfig != null) {
            LogUtils.logInfoWithTag(
                "Nebula",
                "BifrostOfflineInterceptManager. Get data from memory"
            )
        } else {
            val offlineConfigStr = SharedPrefsHelper.getInstance(context)
                .getString(SP_KEY_OFFLINE_CONFIG, "")
            if (!TextUtils.isEmpty(offlineConfigStr)) {
                LogUtils.logInfoWithTag(
                    "Nebula",
                    "BifrostOfflineInterceptManager. Get data from file"
                )
                offlineConfig = GsonUtils.fromJson(
                    offlineConfigStr,
                    OfflineConfig::class.java
                )
            }
            // Runs only when memory was empty at the time of the call. This call therefore returns
            // the stored copy or null, and only later calls see the network result.
            GlobalScope.launch {
                getOfflineConfigByNet(context)
            }
        }
        return offlineConfig
    }

    private fun getOfflineConfigByNet(context: Context) {
        val request = Request.Builder()
            .url(getBaseUrl())
            .get()
            .build()
        val call = OkHttpFactory.createClient().newCall(request)
        // A network failure leaves the current config unchanged.
        val response = try {
            call.execute()
        } catch (e: IOException) {
            return
        }
        if (response.isSuccessful) {
            val configStr = response.body?.string()
            val tempConfig =
                GsonUtils.fromJson(configStr, OfflineConfig::class.java)
            // Compares against the in-memory version, which may be the stored copy. An equal
            // version skips the write.
            if (tempConfig?.isValid() == true && tempConfig?.version != offlineConfig?.version) {
                SharedPrefsHelper.getInstance(context)
                    .putString2(SP_KEY_OFFLINE_CONFIG, configStr)
                LogUtils.logInfoWithTag(
                    "Nebula",
                    "BifrostOfflineInterceptManager. Get data from network"
                )
                offlineConfig = tempConfig
            } else {
                LogUtils.logInfoWithTag(
                    "Nebula",
                    "BifrostOfflineInterceptManager. invalid or same version"
                )
            }
        } else {
            LogUtils.logInfoWithTag(
                "Nebula",
                "BifrostOfflineInterceptManager. response.code:${response.code}"
            )
            response.close()
        }
    }

    private fun includeInOfflineUrlList(url: String?, offlineUrl: List<String>?): Boolean {
        // An empty list matches every URL. A null list matches none, because forEach on null does
        // nothing and false is returned.
        if (offlineUrl?.isEmpty() == true) {
            LogUtils.logInfoWithTag("Nebula", "isEmpty==true")
            return true
        }
        offlineUrl?.forEach {
            // This is a plain prefix test, so an entry matches any URL that begins with it.
            if (url?.startsWith(it) == true) {
                LogUtils.logInfoWithTag("Nebula", "startsWith==true")
                return true
            }
        }
        return false
    }

    private fun isInExperimentGroup(context: Context): Boolean {
        val versionID = AbTestManager.instance.getExperiment(
            context,
            "202206011429473163", "202206011429473503"
        ).versionID
        // Every version except the one named here counts as in the group, so only that version
        // turns interception off.
        return versionID != "202206011429473503"
    }

    private fun matchLatestVersion(appId: String, appVersion: String): Boolean {
        val currentVersion = h5AppProvider.getVersion(appId)
        LogUtils.logInfoWithTag("Nebula", "$appId $appVersion $currentVersion")
        return currentVersion.isNullOrEmpty() || currentVersion == appVersion
    }

    /**
     * @return boolean, 表示是否已拦截，true：已拦截，false：未拦截
     */
    fun interceptUrl(
        context: Context,
        url: String?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        if (!TextUtils.isEmpty(url) && url?.startsWith("http") == true) {
            if (!isInExperimentGroup(context)) {
                return false
            }
            val config = getOfflineConfig(context)
            if (config == null) {
                return false
            }
            // Each entry's env must already be lowercase to equal this value.
            val env = GatewayConfig.getInstance().envTag.lowercase(Locale.getDefault())
            config.mPaaSOfflineList?.forEach {
                if (it.env != env) {
                    LogUtils.logInfoWithTag(
                        "Nebula",
                        "${it.env} != $env "
                    )
                    return@forEach
                }
                val pattern = Pattern.compile("${it.baseUrl?.trim()}${File.separatorChar}\\w*.html")
                val matcher = pattern.matcher(url)
                if (!matcher.find()) {
                    // return@forEach acts as continue, moving on to the next entry.
                    return@forEach
                }
                if (!includeInOfflineUrlList(url, it.offlineUrl)) {
                    LogUtils.logInfoWithTag(
                        "Nebula",
                        "!includeInOfflineUrlList"
                    )
                    return@forEach
                }

                // 构造新地址，重定向至mPaaS
                val matchedHtml = matcher.group()
                val newUrl = url?.replace(matchedHtml, it.entryPath ?: "")
                // When the caller supplies a bundle, it is changed in place and gains the
                // rewritten url.
                val bundle = params ?: Bundle()
                bundle.putString("url", newUrl)

                // H5App 可用时直接启动，否则触发H5App的预下载，并以H5Url方式打开原有页面
                if (H5Utils.getProvider<H5AppProvider>(H5AppProvider::class.java.name).isAvailable(it.h5Id, it.version)) {
                    BifrostManager.instance.startHelloH5App(
                        context,
                        appId = it.h5Id,
                        params = bundle,
                        requestCode = requestCode,
                        callback = callback
                    )
                } else {
                    val appMap = mutableMapOf<String, String>()
                    // The entry goes into the preload map only when both its id and its version
                    // are set; otherwise an empty map is passed.
                    if (!TextUtils.isEmpty(it.h5Id) && !TextUtils.isEmpty(it.version)) {
                        appMap[it.h5Id!!] = it.version!!
                    }
                    BifrostPreloadManager.preloadH5App(appMap)
                    // Opens the original URL, while the bundle still carries the rewritten one
                    // under "url".
                    BifrostManager.instance.startHelloH5Url(
                        context,
                        url!!,
                        params = bundle,
                        requestCode = requestCode,
                        callback = callback
                    )
                }
                LogUtils.logInfoWithTag(
                    "Nebula",
                    "BifrostOfflineInterceptManager. matcher find."
                )
                // Returns from interceptUrl at the first matching entry, so later entries are
                // never examined.
                return true
            }
        }
        // Reached for non-http URLs, or when no entry matched.
        return false
    }
}
