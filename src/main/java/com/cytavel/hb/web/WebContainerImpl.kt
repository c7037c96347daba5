/*
 * Implements the container. A single initialize call records settings, then on the network pool
 * builds the dynamic config, the offline package manager, a preheating WebView factory and the
 * tracker, and finally marks the SDK initialized. Tasks handed to afterSdkInitCompleted before
 * that point are queued and flushed to the main thread once setup completes; later ones are posted
 * at once. Until the background step finishes, offline() and the dynamic config are null, the
 * resource loader is EmptyResourceLoader, and WebViews come from a plain OhoWebViewFactory. Memory
 * pressure clears the offline cache.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import com.cytavel.hb.web.hybridui.DefaultViewClientRegistry
import com.cytavel.hb.web.hybridui.ViewClientRegistry
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.EmptyResourceLoader
import com.cytavel.hb.web.offline.OfflineManager
import com.cytavel.hb.web.offline.OfflinePackageManager
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.privacy.WebConfig
import com.cytavel.hb.web.ubt.IOhoWebTrackerService
import com.cytavel.hb.web.ubt.UbtDelegate
import com.cytavel.hb.web.util.DeviceUtils2
import com.cytavel.hb.web.util.OhoWebViewFactory
import com.cytavel.hb.web.util.PreHeatWebViewFactory
import com.cytavel.hb.web.util.UpdateTimeRecorder
import com.cytavel.hb.web.util.WebPreconnector
import com.cytavel.hb.web.util.WebResourceHttp
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

internal class WebContainerImpl: WebContainer2 {

    private var offlineImpl: OfflinePackageManager?=null
    /**
     * Flips to true on the first initialize. Later calls return without doing anything, even when
     * they pass a different config.
     */
    private val firstInit = AtomicBoolean(false)
    /**
     * Replaced on the background init thread by a PreHeatWebViewFactory; until then obtainWebView
     * uses this default.
     */
    private var webViewFactory: WebViewFactory = OhoWebViewFactory()
    private val hybridUiModuleImpl: ViewClientRegistry = DefaultViewClientRegistry()

    private val containerParams: WebConfig = WebConfig()
    internal var application: Application? = null
    /**
     * Holds tasks waiting for init. Every read and write happens under a lock on this list.
     */
    private val afterInitTask = Collections.synchronizedList(mutableListOf<Runnable>())
    private var ubtDelegate: UbtDelegate? = null

    /**
     * Marks init done before taking the lock, and afterSdkInitCompleted(task) checks that mark
     * inside the same lock. So each task is either queued in time for this flush or posted
     * directly. Each task is removed after posting, even if posting threw.
     */
    private fun afterSdkInitCompleted() {
        containerParams.markInitialized()
        synchronized(afterInitTask) {
        val iterator = afterInitTask.iterator()
        try {
            while (iterator.hasNext()) {
                try {
                    WebRuntime.postToMain(iterator.next())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                iterator.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        }
    }

    /**
     * Preheating needs the application and a recent update per UpdateTimeRecorder. It then follows
     * the config's preload setting or, when there is no config, strategy flag 2.
     */
    private fun canPreHeat(): Boolean {
        val application = application ?: return false
        if (!UpdateTimeRecorder.isRecentlyUpdated(application)) return false
        return containerParams.host?.isPreloadWebView ?: HbWebContainerStrategy.hasFlag(2)
    }

    private fun initTracker(trackerService: IOhoWebTrackerService?) {
        ubtDelegate = UbtDelegate(trackerService)
    }

    /**
     * Kotlin builder overload: builds a WebContainerConfig from the lambda and delegates to the
     * main initialize.
     */
    fun initialize(
        application: Application,
        infoProvider: WebContainerConfig.InfoProvider,
        configBuilder: WebContainerConfig.WebContainerConfigBuilder.( )-> Unit){
        val builder = WebContainerConfig.WebContainerConfigBuilder(infoProvider)
        configBuilder.invoke(builder)
        initialize(application,builder.build())
    }

    /**
     * 初始化
     *
     * @param application
     */
    override fun initialize(
               application: Application,
               config: WebContainerConfig
    ) {
        if(!firstInit.compareAndSet(false,true)){
            return
        }
        this.application = application
        //设置是否开启debug日志
        containerParams.enabled = config.verbose
        containerParams.progress = config.strategy
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {

            }

            override fun onLowMemory() {
                offline()?.clearCache()
            }

        })
        // Order matters below. canPreHeat reads containerParams.host, so the dynamic config must
        // be set before the factory is built. afterSdkInitCompleted runs last so that queued tasks
        // find everything ready.
        WebRuntime.execute2 {
            if(config.verbose) {
                FileLogger.init(WebRuntime.getDirPath(application))
            }

            //获取初始化配置
            val cfgJson = config.infoProvider.getUserAgent()
            if(cfgJson!=null) {
                FileLogger.debug("初始化json配置项", cfgJson)
                this.containerParams.host = DynamicConfig(
                    OfflinePackageUtils.getAppVersionName(application) ?: "",
                    cfgJson)
            }
            /**
             * 初始化离线文件
             */
            WebResourceHttp.initCacheDir(application)
            offlineImpl = OfflinePackageManager(application,config)
            val webViewFactory = config.settings ?: OhoWebViewFactory()
            this.webViewFactory = PreHeatWebViewFactory(
                application,
                webViewFactory,
                DeviceUtils2.isMainProcess(application) && canPreHeat(),
                HbWebContainerStrategy.hasFlag(128))
            initTracker(config.tracker)
            //检查是否更新并且网络请求标签
            if (UpdateTimeRecorder.isRecentlyUpdated(application)) {
                // Remote packages for all bizzes (null name) are refreshed only right after an
                // update, and the result is ignored.
                checkRemotePackage(null) {

                }
            }
            afterSdkInitCompleted()
        }

    }

    /**
     * Deferred until init completes so that the net_preheat switch has been read. Without a
     * config, no preconnect happens.
     */
    fun preWebConnection(context: Context, url: String) {
        afterSdkInitCompleted {
            if (getDynamicConfig()?.isNetPreheat() == true) {
                WebPreconnector.preconnect(context, url)
            }
        }
    }

    /**
     * nextAction receives false when initialize has not set the application. If the offline
     * manager does not exist yet, the call returns without invoking nextAction.
     */
    override fun checkRemotePackage(bizName: String?, nextAction: (Boolean) -> Unit) {
        val application = application
        if (application == null) {
            nextAction.invoke(false)
            return
        }
        // The device id is sent only after privacy consent has been recorded through
        // updatePrivacyAgree.
        val deviceId = if (containerParams.isPrivacyAgreed(application)) {
            DeviceUtils2.getDeviceId(application)
        } else {
            null
        }
        offlineImpl?.refreshRemotePkgs(application, bizName, deviceId, nextAction)
    }

    override fun getDynamicConfig(): DynamicConfig? {
       return containerParams.host
    }

    override fun obtainWebView(context: Context): WebView {
        return webViewFactory.create(context)
    }

    /**
     * Returns false until the background init has replaced the factory.
     */
    fun hasWebViewPreheated(): Boolean {
        val webViewFactory = webViewFactory
        return if (webViewFactory !is PreHeatWebViewFactory) {
            false
        } else webViewFactory.hasPreHeated()
    }

    override fun isDebug(): Boolean {
        return containerParams.enabled
    }

    override fun getCustomUserAgent(): String? {
        return containerParams.userAgent
    }

    override fun setUserAgent(ua: String) {
        containerParams.userAgent = ua
    }

    override fun getStrategy(): Int {
       return containerParams.progress
    }

    override fun executor(): Executor {
      return  WebRuntime.getExecutor()
    }


    /**
     * Falls back to EmptyResourceLoader while the offline manager is missing or has no default
     * loader.
     */
    override fun getWebResourceLoader(): WebResourceInterceptor {
        return offline()?.defaultLoader ?: EmptyResourceLoader
    }
    override fun sdkVersion(): String {
      return "3.0.0"
    }


    override fun updatePrivacyAgree(context: Context, agree: Boolean) {
        containerParams.setPrivacyAgreed(context, agree)
    }


    override fun ubtDelegate(): UbtDelegate? {
        return ubtDelegate
    }

    override fun offline(): OfflineManager? {
        return offlineImpl
    }


    override fun hybridUi(): ViewClientRegistry {
       return hybridUiModuleImpl
    }


    /**
     * Tasks run on the main thread once it next goes idle, through WebRuntime.postToMain.
     */
    override fun afterSdkInitCompleted(task: Runnable) {
        synchronized(afterInitTask) {
        if (containerParams.isInitialized()) {
            WebRuntime.postToMain(task)
        } else {
            afterInitTask.add(task)
        }
        }
    }

    /**
     * Only level 80 clears the offline cache; other levels are ignored.
     */
    fun onTrimMemory(level: Int) {
        if (80 == level) {
            offline()?.clearCache()
        }
    }

}
