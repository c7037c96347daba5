/*
 * Loads a DSL style for a URL and brings up its JS engine, then hands the style model, the engine
 * and optional initial data to onComplete, or an error code and message to onFailure, both on the
 * main thread. load first consults StyleModelCache: a valid cached model with a layout model goes
 * straight to engine setup, otherwise requestStyle fetches it through StyleManager and
 * dispatchLoad continues once it arrives. The layout model's enableJSLifecycle flag picks the
 * path: disabled builds the engine on the calling thread without data, enabled builds it via
 * MainJSEngine.post and may forward collected data. Any failure removes the URL from the cache
 * before onFailure runs.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.js.MainJSEngine
import com.cytavel.magiccube.v2.reports.session.SessionResult

internal class CardService constructor(private val cardContext: CardContext?) {

    companion object {
        private const val STATE_NONE = -1
        private const val STATE_ZERO = 0
        private const val STATE_ONE = 1
        private const val STATE_TWO = 2
    }

    private val taskQueue = AsyncTaskQueue()
    private var loadCount = 0
    private var currentUrl: String? = null

    /**
     * 从缓存加载数据
     */
    private fun loadFromCache(styleModel: StyleModel, layoutViewModel: LayoutViewModel, url: String, sessionResult: SessionResult?,
                              jsEngineInitializer: JSEngineInitializer, onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                              onFailure: (String, Int, String) -> Unit) {
        // Marks the model as served from cache and reports a cache hit plus skipped load and parse
        // stages, since no fetch or parse happens on this path.
        styleModel.fromCache = true

        sessionResult?.onCacheHit()
        sessionResult?.onLoadSkipped()
        sessionResult?.onParseSkipped()

        jsEngineInitializer.applyLogic(layoutViewModel.getLogic())
        // Without a JS lifecycle the engine is built synchronously here; with one, the work goes
        // through taskQueue, cleared first, and from there onto MainJSEngine.
        if (!layoutViewModel.enableJSLifecycle()) {
            handleDisableLifecycle(styleModel, url, sessionResult, jsEngineInitializer, onComplete, onFailure)
        } else {
            taskQueue.clear()
            taskQueue.enqueue {
                handleEnableLifecycle(styleModel, url, sessionResult, jsEngineInitializer, onComplete, onFailure)
            }
        }
    }

    /**
     * 禁用JS生命周期
     */
    private fun handleDisableLifecycle(styleModel: StyleModel, url: String, sessionResult: SessionResult?,
                                       jsEngineInitializer: JSEngineInitializer, onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                                       onFailure: (String, Int, String) -> Unit) {
        jsEngineInitializer.applyLayoutModel(styleModel.layoutModel)
        var jsEngine: IJsEngine? = null
        var exception: Throwable? = null
        try {
            // False selects the non-lifecycle build; any Throwable is caught so it ends as a
            // jsInitError failure rather than propagating to the caller.
            jsEngine = jsEngineInitializer.createEngine(false)
        } catch (e: Throwable) {
            e.printStackTrace()
            exception = e
        }

        if (jsEngine != null) {
            val engine: IJsEngine = jsEngine
            if (cardContext != null) {
                cardContext.runOnMainThread({ completeWithEngine(onComplete, styleModel, engine) })
            } else {
                UIUtils.runOnUiThread { onComplete(styleModel, engine, null) }
            }
        } else {
            // Reached when creation threw or returned null; the message is the exception text, or
            // empty when nothing was thrown.
            onLoadFailed(url, DSLParser.ErrorCode.jsInitError(), if (exception == null) "" else exception.toString(), onFailure)
        }
    }

    private fun dispatchLoad(sessionResult: SessionResult?, url: String,
                             jsEngineInitializer: JSEngineInitializer, styleModel: StyleModel,
                             onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                             onFailure: (String, Int, String) -> Unit) {
        val viewModel = styleModel.layoutModel
        // A fetched style without a layout model cannot configure the engine, so it fails with
        // layoutModelMissing and an empty message.
        if (viewModel == null) {
            onLoadFailed(url, DSLParser.ErrorCode.layoutModelMissing(), "", onFailure)
        } else {
            jsEngineInitializer.applyLogic(viewModel.getLogic())
            if (viewModel.enableJSLifecycle()) {
                handleEnableLifecycle(styleModel, url, sessionResult, jsEngineInitializer, onComplete, onFailure)
                return
            }
            handleDisableLifecycle(styleModel, url, sessionResult, jsEngineInitializer, onComplete, onFailure)
        }
    }

    private fun onLoadFailed(url: String, code: Int, message: String?, onFailure: (String, Int, String) -> Unit) {
        // Failures are delivered on the main thread, through the card's handler when a context
        // exists, else through UIUtils.
        if (cardContext != null) {
            cardContext.runOnMainThread({ reportFailure(url, onFailure, code, message) })
        } else {
            UIUtils.runOnUiThread { reportFailure(url, onFailure, code, message) }
        }
    }

    private fun handleEnableLifecycle(styleModel: StyleModel, url: String, sessionResult: SessionResult?,
                                      jsEngineInitializer: JSEngineInitializer,
                                      onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                                      onFailure: (String, Int, String) -> Unit) {
        MainJSEngine.post { loadEnableLifecycleBody(sessionResult, jsEngineInitializer, styleModel, url, onFailure, onComplete) }
    }

    /**
     * Start loading the DSL style from the specified url
     */
    fun load(url: String, sessionResult: SessionResult?, jsEngineInitializer: JSEngineInitializer,
             onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
             onFailure: (String, Int, String) -> Unit) {
        sessionResult?.onLoadStart()

        val model = StyleModelCache.get(url)
        val viewModel = model?.layoutModel
        if (model != null) {
            // Only a cached model that is marked valid and holds a layout model is reused;
            // anything else falls through to a fresh request.
            if (model.isValidViewModel && viewModel != null) {
                loadFromCache(model, viewModel, url, sessionResult, jsEngineInitializer, onComplete, onFailure)
                return
            }
        }

        taskQueue.clear()
        // The start time is taken before enqueueing, so the start passed to LoadStyleParams
        // precedes any wait in taskQueue.
        val startPull = System.currentTimeMillis()
        taskQueue.enqueue {
            requestStyle(url, startPull, sessionResult, jsEngineInitializer, onComplete, onFailure)
        }
    }

    /**
     * 请求 Style
     */
    private fun requestStyle(url: String,
                             pullStart: Long,
                             sessionResult: SessionResult?,
                             jsEngineInitializer: JSEngineInitializer,
                             onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                             onFailure: (String, Int, String) -> Unit) {
        val loadParam = LoadStyleParams(url)
        loadParam.setStartTime(pullStart)
        loadParam.setSessionResult(sessionResult)
        // StyleManager reports back through this listener: onLoaded continues into dispatchLoad
        // with the loaded style, and onFailed goes to onLoadFailed.
        StyleManager.loadStyle(object : StyleManager.IOnLoadViewModelListener {
            override fun params(): LoadStyleParams {
                return loadParam
            }

            override fun onLoaded(url: String, style: StyleModel) {
                dispatchLoad(sessionResult, url, jsEngineInitializer, style, onComplete, onFailure)
            }

            override fun onFailed(url: String, code: Int, message: String) {
                onLoadFailed(url, code, message, onFailure)
            }
        })
    }

    fun getCachedStyle(url: String): StyleModel? {
        return StyleModelCache.get(url)
    }

    fun cacheStyle(url: String, style: StyleModel) {
        // Throwing on an invalid model keeps such models out of the cache that load reads from.
        if(!style.isValidViewModel) throw IllegalStateException("StyleModel 无效!")
        StyleModelCache.put(url, style)
    }

    private fun reportFailure(url: String, onFailure: (String, Int, String) -> Unit, code: Int, message: String?) {
        // The cache entry is dropped before onFailure, so the next load for this URL requests the
        // style again instead of reusing the failed model.
        StyleModelCache.remove(url)
        onFailure(url, code, message ?: "")
    }

    /**
     * The non-lifecycle path never supplies data, so onComplete receives null as its third
     * argument.
     */
    private fun completeWithEngine(function: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                                   model: StyleModel, engine: IJsEngine) {
        function(model, engine, null)
    }

    private fun completeWithData(function: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit,
                                 model: StyleModel, engine: IJsEngine, data: HashMap<String, Any>?) {
        function(model, engine, data)
    }

    private fun loadEnableLifecycleBody(sessionResult: SessionResult?, jsEngineInitializer: JSEngineInitializer, styleModel: StyleModel,
                                        url: String, onFailure: (String, Int, String) -> Unit,
                                        onComplete: (StyleModel?, IJsEngine?, Map<String, Any>?) -> Unit) {
        // Runs inside MainJSEngine.post. Engine creation and data collection share one try, so any
        // throw is reported as jsInitError to both sessionResult and onFailure, and onJsInitEnd is
        // then never reached.
        sessionResult?.onJsInitStart()
        try {
            jsEngineInitializer.applyLayoutModel(styleModel.layoutModel)
            val jsEngine = jsEngineInitializer.createEngine(true)
            var newData: HashMap<String, Any>? = jsEngine.collectData()
            sessionResult?.onJsInitEnd()
            // For example, collectData returning an empty map, or a map equal to
            // initialData().data, leaves null data; a map such as {count=1} that differs is passed
            // on. A throw during this check is only printed, and newData is kept as collected.
            try {
                // Empty data or data unchanged from the initial data is not passed on
                if (newData.isNullOrEmpty() || newData == jsEngineInitializer.initialData()?.data) {
                    newData = null
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val finalJSEngine: IJsEngine = jsEngine
            val finalData = newData
            if (cardContext != null) {
                cardContext.runOnMainThread({ completeWithData(onComplete, styleModel, finalJSEngine, finalData) })
            } else {
                UIUtils.runOnUiThread { onComplete(styleModel, finalJSEngine, finalData) }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            val code = DSLParser.ErrorCode.jsInitError()
            val message = throwable.toString()
            sessionResult?.onError(code, message)
            onLoadFailed(url, code, message, onFailure)
        }
    }

}
