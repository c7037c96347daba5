/*
 * Process-wide object that starts the engine and hands out host services. init stores the starter,
 * puts the application context into StyleLoader, fills DisplayScale and starts ParserEngine. Until
 * init has run, the helpers that need that context return null, and a preload fails. Host handlers
 * come from a HandlerFactory that ServiceRouter supplies on first use, which is then cached. The
 * system code is fetched once and cached.
 */
package com.cytavel.magiccube.v2.configs

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.parser.DisplayScale
import com.cytavel.magiccube.parser.engine.ParserEngine
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.v2.StylePreloader
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.net.request.MagicRequest
import com.cytavel.magiccube.v2.preload.PreloadCallback
import com.cytavel.magiccube.v2.preload.v2.WKPreloader
import com.cytavel.magiccube.v2.preload.v2.WKUrlAndResourcePreloader
import com.cytavel.router.ServiceRouter

object MagicCube {

    var debugMode = false
        private set

    lateinit var starter: MagicStarter

    /** The host's extensions (its tracker); init installs the default unless one is registered. */
    var starerExt: MagicStarerExt? = null
    private var config: CubeOptions? = null
    private var systemCode: String? = null

    private var handlerFactory: HandlerFactory? = null

    /**
     * Looks the factory up on first use. If the lookup throws or returns null, the cache stays
     * empty, so the next call tries again and callers get null handlers meanwhile.
     */
    private fun getHandlerFactory(): HandlerFactory? {
        if (handlerFactory == null) {
            handlerFactory = try {
                ServiceRouter.getService(HandlerFactory::class.java)
            } catch (e: Throwable) {
                null
            }
        }
        return handlerFactory
    }

    fun createPaymentHandler(activity: Activity): PaymentHandler? {
        return getHandlerFactory()?.createPaymentHandler(activity)
    }

    fun createPaymentAndSignHandler(activity: Activity): PaymentAndSignHandler? {
        return getHandlerFactory()?.createPaymentAndSignHandler(activity)
    }

    fun createShareHandler(activity: Activity): ShareHandler? {
        return getHandlerFactory()?.createShareHandler(activity)
    }

    /**
     * Uses the application context from StyleLoader, so it returns null before init.
     */
    fun createQRCodeHandler(): QRCodeHandler? {
        val context = StyleLoader.getContext() ?: return null
        return getHandlerFactory()?.createQRCodeHandler(context)
    }

    fun createABTestHandler(): ABTestHandler? {
        val context = StyleLoader.getContext() ?: return null
        return getHandlerFactory()?.createABTestHandler(context)
    }

    private var deviceInfo = ""

    /**
     * Prefers the tracker from the options set up in init. Otherwise it asks the factory on each
     * call, which needs StyleLoader's context.
     */
    fun getTracker(): WKTracker? {
        val conf = config
        if (conf != null && conf.tracker != null) {
            return conf.tracker
        }
        val context = StyleLoader.getContext() ?: return null
        return getHandlerFactory()?.createWKTracker(context)
    }


    /**
     * 创建一个预加载管理器
     */
    fun createPreloader(context: Context): WKPreloader {
        return WKUrlAndResourcePreloader(context)
    }

    /**
     * 提供一个预加载模版，本接口只负责加载模版，不负责处理数据
     */
    fun preloadUrl(url: String, callback: PreloadCallback) {
        // Before init the callback fails at once with code 198 and nothing is preloaded.
        if (StyleLoader.getContext() == null) {
            Logger2.e("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            callback.onFailed(198, "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            return
        }
        StylePreloader.preload(url, callback)

    }

    /**
     * 提供一个预加载模版，本接口只负责加载模版，不负责处理数据
     */
    fun preloadUrls(urls: List<String>) {
        // There is no callback here, so before init an error is only logged and the URLs are
        // dropped.
        if (StyleLoader.getContext() == null) {
            Logger2.e("还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】")
            return
        }
        StylePreloader.enqueue(urls)
    }


    /** Starts the engine from the host's starter settings. */
    fun init(builder: MagicStarter.Builder) = init(builder.build())

    /**
     * Renamed on the JVM because the property's default getter would clash with the getTracker()
     * function above.
     */
    @get:JvmName("trackerValue")
    val tracker: WKTracker?
        get() = getTracker()

    /**
     * Same JVM name clash, here with getSystemCode2().
     */
    @get:JvmName("systemCode2Value")
    val systemCode2: String
        get() = getSystemCode2()

    /**
     * Order matters: the context is stored before anything reads it, and ParserEngine starts last.
     * A second call replaces the starter and the display values but keeps the first config.
     */
    internal fun init(starter: MagicStarter) {
        MagicCube.starter = starter
        debugMode = starter.debugMode

        if (config == null) {
            config = CubeOptions.Builder().build()
        }

        // ParserEngine gets the application context. StyleLoader is set again below with the same
        // application context.
        val context = starter.context.applicationContext
        StyleLoader.setContext(context)

        //设置像素转dp px = dp * (dpi/160)
        DisplayScale.density = starter.context.resources.displayMetrics.density
        DisplayScale.scaledDensity = starter.context.resources.displayMetrics.scaledDensity
        // Screen width in pixels divided by 750; for example, 1080 px gives 1.44.
        DisplayScale.widthScale = starter.context.resources.displayMetrics.widthPixels / 750f
        StyleLoader.setContext(context)

        // The lambda captures this starter and reads cardUrlListener on each click, so with no
        // listener the URL is dropped.
        DisplayScale.setClickCallback {
            starter.cardUrlListener?.onCardClick(it)
        }

        if (starerExt == null) MagicStarerExt.Builder().build().register()
        deviceInfo = AppHelper.getLocaleTag(starter.context)
        ParserEngine.init(context)

    }


    /**
     * Caches the code from MagicRequest. If that yields null, the fixed fallback is returned but
     * not cached, so the next call asks again.
     */
    fun getSystemCode2(): String {
        if (systemCode == null) {
            systemCode = MagicRequest().getSystemCode()
        }
        return systemCode ?: "62"
    }
}
