/*
 * Loads a parsed style model for a URL, trying the in-memory StyleRepository first, then the disk
 * StyleCache, then the network through ResourceLoader. Concurrent loads of one URL are merged: the
 * first caller does the work, later callers wait in pendingListeners, and each outcome removes the
 * URL's list and notifies every waiting listener. A raw style string from disk or network becomes
 * a StyleModel through parseStyleModel, and handleLoadedModel then builds its view model and
 * stores it in the repository. An app context must be set before loading, since the disk cache is
 * created from it.
 */
package com.cytavel.magiccube

import android.content.Context
import android.net.Uri
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.net.ResourceLoader
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.v2.StyleRepository
import java.util.concurrent.ConcurrentHashMap

internal object StyleLoader {

    /**
     * Read by getOrCreateCache; while it is null no cache can be created and load fails at once.
     */
    var appContext: Context? = null
    private var styleCache : StyleCache? = null

    /**
     * The JVM name keeps this getter from clashing with the explicit getContext method.
     */
    @get:JvmName("contextValue")
    val context: Context?
        get() = appContext

    fun getContext(): Context? = appContext

    fun setContext(context: Context?) {
        appContext = context
    }

    private val memoryCache : HashMap<String, StyleModel> by lazy { hashMapOf() }

    private val netClient : ResourceLoader by lazy { ResourceLoader() }

    /**
     * Maps a URL to the listeners waiting on its load; every access locks the map itself, so each
     * check-and-insert or remove happens as one step.
     */
    private val pendingListeners: ConcurrentHashMap<String, MutableList<LoadListener>> by lazy {
        ConcurrentHashMap()
    }

    interface LoadListener {
        fun getRequest(): StyleRequest
        fun onError(url: String, code: Int, msg: String)
        fun onSuccess(url: String, styleModel: StyleModel)
    }

    /**
     * Builds the cache once a context exists, setting up its disk cache and resetting it before
     * first use; returns null while appContext is null.
     */
    private fun getOrCreateCache() : StyleCache? {
        return styleCache ?: appContext?.let {
            styleCache = StyleCache(it)
            styleCache?.initDiskCache(null)
            styleCache?.onReset()
            styleCache
        }
    }

    private fun getCache(): StyleCache? {
        return getOrCreateCache()
    }

    fun load(loadListener: LoadListener) {
        val url = loadListener.getRequest().url

        val cache = getCache()

        if (appContext == null || cache == null) {
            loadListener.onError(url, ParserErrors.ErrorCode.loadErrorCode(), "context == null or styleCache == null")
            return
        }

        synchronized(pendingListeners) {
            // An existing list means a load for this URL is already running: the listener joins
            // it, the list is kept oldest requestTime first, and this call returns without
            // loading.
            var listeners = pendingListeners[url] ?: mutableListOf()
            listeners.add(loadListener)
            if (pendingListeners[url] != null) {
                listeners.sortWith(Comparator { o1, o2 -> (o1.getRequest().requestTime - o2.getRequest().requestTime).toInt() })
                return
            }
            pendingListeners[url] = listeners
        }

        val memCache = StyleRepository.getStyleModel(url)
        val memCacheVm = memCache?.getLayoutModel()

        // A repository hit needs both the valid flag and a layout model; the model is marked as
        // cached and delivered to every waiting listener.
        if (memCache?.isValidViewModel == true && memCacheVm != null) {
            memCache.isFromCache = true
            loadListener.getRequest().sessionReport?.reportLoadEnd()
            synchronized(pendingListeners) {
                pendingListeners.remove(url)
            }?.forEach { it.onSuccess(url, memCache) }
            return
        }

        val sty = cache.getStyle(url)

        // A non-blank disk entry skips the network, but the model is still rebuilt from the raw
        // string and goes through handleLoadedModel.
        if (!sty.isNullOrBlank()) {
            val model = parseStyleModel(url, sty)
            model.isFromCache = true
            model.styleUrl = url
            loadListener.getRequest().sessionReport?.reportLoadEnd()
            handleLoadedModel(loadListener.getRequest(), model)
        }else {
            netClient.load(url, object : ResourceLoader.LoadListener{
                override fun onSuccess(url: String, styleStr: String) {
                    var error: Throwable? = null
                    // Parsing and the disk write share one try, so a failure in either sends every
                    // listener a load error carrying the exception message.
                    val model: StyleModel? = try {
                        val parsed = parseStyleModel(url, styleStr)
                        cache.cacheStyle(parsed, url)
                        parsed.styleUrl = url
                        parsed.isFromCache = false
                        parsed
                    } catch (t: Throwable) {
                        com.cytavel.magiccube.v2.log.Logger2.logException(t)
                        error = t
                        null
                    }
                    if (model != null && model.isValid) {
                        loadListener.getRequest().sessionReport?.reportLoadEndFailure()
                        handleLoadedModel(loadListener.getRequest(), model)
                    } else {
                        val code = ParserErrors.ErrorCode.loadErrorCode()
                        val errorStr = error?.message ?: "StyleModel 无效"
                        synchronized(pendingListeners) {
                            pendingListeners.remove(url)
                        }?.forEach {
                            it.onError(url, code, errorStr)
                        }
                    }
                }

                // The network status becomes the error code, with an empty message.
                override fun onFailure(url: String, status: Int) {
                    synchronized(pendingListeners) {
                        pendingListeners.remove(url)
                    }?.forEach {
                        it.onError(url, status, "")
                    }
                }

            })
        }
    }

    /**
     * Final step for both the disk and network paths: a parsed view model is stored in the
     * repository under the request URL, so later loads hit memory, while a parse failure sends the
     * parse error code to all waiting listeners.
     */
    private fun handleLoadedModel(styleReq: StyleRequest, model: StyleModel) {
        styleReq.sessionReport?.reportParseVmStart()
        var error: Throwable? = null
        val block: LayoutViewModel? = try {
            model.parseViewModel()
        } catch (t: Throwable) {
            com.cytavel.magiccube.v2.log.Logger2.logException(t)
            error = t
            null
        }
        if (block != null) {
            styleReq.sessionReport?.reportParseVmEnd()
            model.layoutModel = block
            StyleRepository.saveStyleModel(styleReq.url, model)
            synchronized(pendingListeners) {
                pendingListeners.remove(styleReq.url)
            }?.forEach {
                it.onSuccess(styleReq.url, model)
            }
        } else {
            val code = ParserErrors.ErrorCode.parseErrorCode()
            val msg = error?.message ?: ""
            styleReq.sessionReport?.reportParseVmError(code, msg)
            synchronized(pendingListeners) {
                pendingListeners.remove(styleReq.url)
            }?.forEach {
                it.onError(styleReq.url, code, msg)
            }
        }
    }

    /**
     * The style id comes from the URI path and versionLimit from the supportVersion query
     * parameter; if reading them throws, the model is returned with only its style string set.
     */
    fun parseStyleModel(url: String, style: String): StyleModel {
        val model = StyleModel()
        model.styleString = style
        try {
            val uri = Uri.parse(url)
            model.styleId = uri.path?.split(*emptyArray<String>())!![0]
            model.versionLimit = uri.getQueryParameter("supportVersion")
        } catch (e: Exception) {

        }
        return model
    }


    // 清除对应样式id
    fun evictCache(styleId: String?) {
        // Null or blank ids are ignored.
        if (styleId.isNullOrBlank()) {
            return
        }

        getCache()?.run {
            removeStyle(styleId)
        }
    }

    /**
     * Stores the model's style string on disk under its URL; does nothing while no cache can be
     * created.
     */
    fun saveCache(url: String, model: StyleModel) {
        getCache()?.run {
            putStyle(url, model.getStyleString())
        }
    }
}
