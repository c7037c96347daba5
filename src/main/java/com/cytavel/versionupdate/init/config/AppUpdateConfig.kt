/*
 * Mutable holder of update settings: Retrofit instance, listeners, texts, download strategy, the
 * map behind canShowUpdateActs and its retry limits. Constructing it fills deviceAbi from the
 * platform ABI list. The internal fields can be set only from inside the module.
 */
package com.cytavel.versionupdate.init.config

import android.os.Build
import android.util.Log
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import retrofit2.Retrofit

class AppUpdateConfig {

    var retrofit: Retrofit? = null

    var onUpdateFailureListener: OnUpdateFailureListener? = null

    var appInfo: IAppInfo? = null

    var textConfig: DefaultTextConfig = DefaultTextConfig()

    /**
     * Stays empty when the platform reports no ABIs.
     */
    var deviceAbi: String = ""

    internal var isWifiOnly = false

    internal var isBackgroundDownload: Boolean = false

    internal var onCheckUpdateListener: OnCheckUpdateListener? = null

    internal var onDownloadUpdateListener: OnDownloadUpdateListener? = null

    internal var params: MutableMap<String, Any>? = null

    internal var downloadStrategy: DownloadStrategy = DownloadStrategy.DEFAULT

    /**
     * LinkedHashMap keeps entries in insertion order.
     */
    internal var canShowUpdateActs: MutableMap<String, String> = LinkedHashMap()

    internal var maxCheckCanUpdateActRetryCount: Int = 30

    internal var retryCheckCanUpdateActInterval: Int = 2000

    /**
     * 初始化后就获取deviceAbi
     */
    init {
        // This block must stay below the deviceAbi declaration: initializers run in source order,
        // so an earlier block would have its value reset to the empty string.
        initDeviceAbi()
    }

    private fun initDeviceAbi() {
        val abis = Build.SUPPORTED_ABIS
        if (abis.isNotEmpty()) {
            // Element 0 is the platform's most preferred ABI, for example arm64-v8a on many 64-bit
            // devices.
            deviceAbi = abis[0]
        }
        Log.d("AppUpdateConfig", "init abi info = $deviceAbi")
    }
}
