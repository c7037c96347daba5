/*
 * Runs a single shared load of a native web-view core and fans its outcome out to waiting callers.
 * Callers register a Callback; the first one to find the status at START claims it and starts
 * loading, and later callers are only queued. Loading first tries the libraries bundled in the app
 * (checked and copied by UCSoLoader), then falls back to a download, either through UCDownLoad
 * with progress reports or by handing init straight to the dynamic loader. ucSuccess and ucFail
 * set the status (LOADED, or back to START so a retry can be claimed) and drain the queue on the
 * UI thread. Status writes go through the object's lock, and the callback list has a lock of its
 * own.
 */
package com.cytavel.bifrost.uc

import android.app.Activity
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.mpaas.mriver.myweb.MRDefaultUCSetup
import com.mpaas.mriver.nebula.api.uc.MRUCService
import com.mpaas.uc.dynamic.api.MPUCDynamicInit
import org.jetbrains.anko.runOnUiThread
import java.lang.ref.WeakReference
import java.util.Locale

object UCManager {
    const val TAG = "Bifrost_UCManager"
    /**
     * Callbacks waiting for the current load; both outcomes take them off the list and notify them
     * on the UI thread.
     */
    val initCallbacks = ArrayList<Callback>()
    /**
     * Kept for the whole process so startApp can push an already running download forward with an
     * activity.
     */
    private var download = UCDownLoad()
    /**
     * Reset when loadUCSo starts; the reporting callbacks in initLocal subtract it from the
     * current time to get elapsed milliseconds.
     */
    var startTime = System.currentTimeMillis()

    @Volatile
    private var status: UCStatus = UCStatus.START

    private var preloadTime: UCInitTime? = null
    /**
     * Cleared right after it is handed to the download, so no activity reference is kept.
     */
    private var nowContext: WeakReference<Activity>? = null

    /**
     * Takes the ABI-matched URL and MD5 and lowercases the hash before configuring the dynamic
     * loader; initUCSo runs it before MRUCService init.
     */
    private fun initConfig() {
        val soUrlBean = UCSoInfo.getUCSoAbi()
        val soUrl = soUrlBean.soUrl
        val md5 = soUrlBean.md5.lowercase(Locale.getDefault())
        MPUCDynamicInit.init(soUrl, md5)
    }

    private fun initLocalSo() {
        statusChange(UCStatus.LOADING)
        initUCSo(UCInitType.LOCAL)
    }

    /**
     * Any throwable from config or service init is mapped by type to a failure code (HB_DOWNLOAD
     * gives HB_DOWNLOAD_FAIL) and reported through ucFail, which puts the status back to START.
     */
    fun initUCSo(type: UCInitType) {
        statusChange(UCStatus.LOADING)
        // This local shadows the field and times only this init attempt for UCInitCallback.
        val startTime = System.currentTimeMillis()
        try {
            initConfig()
            MRUCService.getInstance().init(Utils.getApp(), UCInitCallback(type, startTime))
        } catch (e: Throwable) {
            ucFail(
                type, when (type) {
                    UCInitType.LOCAL -> UCCode.LOCAL_FAIL
                    UCInitType.COPY -> UCCode.LIB_COPY_FAIL
                    UCInitType.DOWNGRADE_DOWNLOAD -> UCCode.DOWNLOAD_FAIL
                    UCInitType.HB_DOWNLOAD -> UCCode.HB_DOWNLOAD_FAIL
                }
            )
        }
    }

    /**
     * HBDOWNLOAD lets startApp see the running download. A loader failure goes to ucFail with the
     * loader's code, and success retries init as HB_DOWNLOAD.
     */
    private fun initUCSoDownload() {
        statusChange(UCStatus.HBDOWNLOAD)
        val listener = object : UCSoLoader.LoadCallback {
            override fun onLoadFail(errorCode: UCCode) {
                ucFail(UCInitType.HB_DOWNLOAD, errorCode)
            }

            override fun onLoadSuccess(md5: String) {
                initUCSo(UCInitType.HB_DOWNLOAD)
            }
        }
        download.downloadUC(listener, nowContext?.get()) {
            // The list is copied under its lock so callbacks added or drained meanwhile cannot
            // break iteration, and one throwing listener does not stop the rest.
            synchronized(initCallbacks) { initCallbacks.toList() }.forEach { back ->
                try {
                    back.onProgress(it)
                } catch (e: Throwable) {
                }
            }
        }
        nowContext = null
    }

    /**
     * SUCCESS from the bundled libraries leads to init as COPY. Any other code leads to a
     * download, through UCDownLoad when usHBDownload is set, else by init as DOWNGRADE_DOWNLOAD.
     */
    private fun loadUCSo() {
        statusChange(UCStatus.LOADING)
        startTime = System.currentTimeMillis()
        val code = UCSoLoader.loadUCByLib()
        if (code == UCCode.SUCCESS) {
            initUCSo(UCInitType.COPY)
        } else {
            if (UCConfigUtils.usHBDownload) {
                initUCSoDownload()
            } else {
                initUCSo(UCInitType.DOWNGRADE_DOWNLOAD)
            }
        }
    }

    private fun statusChange(statusBean: UCStatus) {
        synchronized(this) {
            status = statusBean
        }
    }

    private fun addCallback(callBack: Callback) {
        synchronized(initCallbacks) { initCallbacks.add(callBack) }
    }

    /** The waiting callbacks, taken off the list. */
    private fun takeCallbacks(): List<Callback> =
        synchronized(initCallbacks) { initCallbacks.toList().also { initCallbacks.clear() } }

    /**
     * Check and set happen under one lock, so if two threads both see START, only one gets true
     * and starts a load.
     */
    private fun claimStart(): Boolean = synchronized(this) {
        (status == UCStatus.START).also { if (it) status = UCStatus.LOADING }
    }

    /**
     * START lets the next initUCDown begin again. The list is taken inside the UI-thread block, so
     * callbacks added before it runs are notified too.
     */
    fun ucFail(type: UCInitType, errorCode: UCCode) {
        log("ucFail type=$type,errorCode=$errorCode")
        statusChange(UCStatus.START)
        Utils.getApp().runOnUiThread {
            // Each callback is guarded so a throwing one cannot skip the others.
            takeCallbacks().forEach { back ->
                try {
                    back.onResult(false, type, errorCode)
                } catch (e: Throwable) {
                }
            }
        }
    }

    /**
     * LOADED makes getIsUseUC and isUCSoLoaded return true, and later initUCDown calls answer at
     * once.
     */
    fun ucSuccess(type: UCInitType) {
        log("ucSuccess type=$type")
        statusChange(UCStatus.LOADED)
        Utils.getApp().runOnUiThread {
            takeCallbacks().forEach { back ->
                try {
                    back.onResult(true, type, UCCode.SUCCESS)
                } catch (e: Throwable) {
                }
            }
        }

        log("ignore_descent_adjust")
    }


    /**
     * A loaded core always wins; otherwise an empty or null appId gives false. For example, while
     * LOADING, an appId missing from noUCWhiteList gives true.
     */
    fun getIsUseUC(appId: String?): Boolean {
        if (status == UCStatus.LOADED) {
            return true
        }
        if (appId.isNullOrEmpty()) {
            return false
        }
        return !UCConfigUtils.noUCWhiteList.contains(appId)
    }

    fun getPreloadTime(): Int? {
        return preloadTime?.getCode()
    }

    /**
     * UCH5Core is initialized on every call, but a load starts only from START. Installed
     * libraries take the LOCAL path reported as LOCAL_INIT; otherwise the normal chain is reported
     * as PRELOAD_NET. Throwables are only logged.
     */
    fun initLocal() {
        try {
            log("initLocal ${Thread.currentThread().name}")
            val app = Utils.getApp()
            UCH5Core.init(app)
            if (status != UCStatus.START) return
            Log.d(TAG, "hasInstalled = ${MRDefaultUCSetup.hasInstalled()}")
            if (MRDefaultUCSetup.hasInstalled()) {
                // Another thread may have claimed the load between the earlier check and here.
                if (!claimStart()) return
                addCallback(object : Callback {
                    override fun onResult(
                        result: Boolean,
                        type: UCInitType,
                        error: UCCode
                    ) {
                        BifrostUbtUtils.mPaaSUCInit(
                            result,
                            UCInitTime.LOCAL_INIT.getCode(),
                            true, type.getCode(), System.currentTimeMillis() - startTime, error.getCode()
                        )
                    }
                })
                initLocalSo()
            } else {
                initUCDown(object : Callback {
                    override fun onResult(result: Boolean, type: UCInitType, error: UCCode) {
                        BifrostUbtUtils.mPaaSUCInit(
                            result,
                            UCInitTime.PRELOAD_NET.getCode(),
                            true, type.getCode(), System.currentTimeMillis() - startTime, error.getCode()
                        )
                    }
                })
            }
        } catch (e: Throwable) {
            log("initLocal error=${e.message}")
        }
    }

    /**
     * Statuses not matched here leave the callback unregistered and never called.
     */
    fun initUCDown(callBack: Callback) {
        when (status) {
            UCStatus.START -> {
                // Registering before claiming puts the callback on the list before any outcome can
                // drain it. If the claim is lost, the callback still gets the winner's result.
                addCallback(callBack)
                if (claimStart()) loadUCSo()
            }

            UCStatus.LOADING -> {
                addCallback(callBack)
            }

            UCStatus.HBDOWNLOAD -> {
                addCallback(callBack)
            }

            UCStatus.LOADED -> {
                // This answers synchronously on the caller's thread, not the UI thread.
                callBack.onResult(true, UCInitType.COPY, UCCode.SUCCESS)
            }

            else -> {}
        }
    }

    fun isUCSoLoaded() = (status == UCStatus.LOADED)

    fun log(text: String) {
        ComponentLogger.log(TAG, text)
    }

    /**
     * If the load went to a download, startNow runs it with this activity and sends progress only
     * to this caller's callback.
     */
    fun startApp(context: Activity, callBack: Callback) {
        initUCDown(callBack)
        if (status == UCStatus.HBDOWNLOAD) {
            download.startNow(context) {
                callBack.onProgress(it)
            }
        }
    }

    interface Callback {
        fun onResult(result: Boolean, type: UCInitType, error: UCCode)
        /**
         * The default no-op means only callers that show progress need to override it.
         */
        fun onProgress(progress: Int) {}
    }

}
