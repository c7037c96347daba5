/*
 * MagicCard renders a card into a weakly held ViewGroup from a style URL, a raw style key, or
 * preloaded metadata, always together with a data map. Each path obtains a StyleModel and a JS
 * engine, either from the preload or through CardService.load, then posts onto the main thread to
 * apply them. Applying first checks that the session is still current and that the container and
 * activity are alive. It then swaps the JS engine in CardContext and either updates the existing
 * VNode with new data or creates a new node and renders its widget into the container. CardContext
 * holds the shared style model, JS engine and session config, while currentNode holds the tree
 * being shown; destroy posts a release, releases the engine and cancels pending context work.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.utils.ExceptionHelper
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.ext.log
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineHandler
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.node.IVNodeEngine
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.magiccube.v2.node.VNodeParserV2
import com.cytavel.magiccube.v2.preload.IMetaData
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.widget.IOnWidgetAttachToWindowChanged
import com.cytavel.magiccube.widget.IWidgetAttachToWindow
import java.lang.ref.WeakReference

/**
 * The container is held only through a weak reference. Once it is collected, loadByUrl,
 * createRender and renderNode return without doing any work, and the apply path releases the
 * incoming engine instead of using it.
 */
class MagicCard(view: ViewGroup)  {

    /**
     * 卡片节点
     */
    private var currentNode: VNode? = null

    /**
     * 节点引擎
     */
    private val nodeEngine: IVNodeEngine = VNodeParserV2.createEngine()

    /**
     * 加载状态监听
     */
    private var loadStateListener: OnLoadStateListener? = null

    /**
     * 上下文容器
     */
    private val cardContext: CardContext = CardContext().apply {
        setNodeEngine(nodeEngine)
    }

    /**
     * 核心服务
     */
    private val cardService = CardService(cardContext)

    /**
     * Created on first use. The same handler instance is given each new JS engine in applyStyle
     * and is registered with jsEngineListener in doCallOnCreated.
     */
    private val jsEngineHandler by lazy {
        JSEngineHandler()
    }

    /**
     * 卡片容器
     */
    private val viewGroupRef = WeakReference<ViewGroup>(view)

    /**
     * Returns null once the container has been collected.
     */
    fun getContext(): Context? {
        return viewGroupRef.get()?.context
    }

    fun getActivity(): Activity? {
        return UIUtils.getActivity(getContext())
    }

    /**
     * Searches only the tree currently shown, so it returns null before the first render or after
     * release.
     */
    fun findNode(nodeId: String): VNode? {
        return currentNode?.findNodeById(nodeId)
    }

    /**
     * 设置加载状态监听
     */
    fun setLoadStateListener(loadStateListener: OnLoadStateListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.loadStateListener = loadStateListener
    }

    /**
     * 加载预加载数据
     */
    fun loadMetaData(metaData: IMetaData, magicConfig: MagicConfig) {

        // The metadata is registered before the validity check, so this also happens when the
        // method falls back to loadByUrl.
        PreloadCardService.addMetaData(metaData)

        val url = metaData.getStyleUrl()
        val data = metaData.getData()
        val model = metaData.getStyleModel()
        val jsEngine = metaData.getJsEngine()

        // Falls back to a normal load if any part is unusable. For example, metadata that is
        // preloaded but has no JS engine yet goes through loadByUrl with the same URL and data.
        if (!metaData.isPreloaded() || model == null || !model.isValidViewModel() || jsEngine == null) {
            loadByUrl(url, data, magicConfig)
            return
        }

        // Only the preload path starts the session here; the fallback above leaves that to
        // loadByUrl.
        magicConfig.session?.onLoadStart()

        val dataHandle = Data(metaData.getData())

        val currentStyle = cardContext.getStyleModel()

        val currentNode = currentNode

        // Short-circuits when the same engine instance, the same valid style URL with a layout,
        // and data equal by == to the current node's data are already shown. In that case success
        // is reported with no re-render and no onPreloadHit.
        if (cardContext.getJsEngine() == jsEngine
            && currentStyle != null && currentStyle.isValidViewModel()
            && currentStyle.getStyleUrl() == url && currentStyle.getLayoutModel() != null
            && currentNode?.getData()?.getData() == dataHandle.getData()) {
            loadStateListener?.onLoadSuccess()
            return
        }

        // Resolves the data's resources against the preloaded layout before anything is applied.
        dataHandle.updateResources(model.getLayoutModel())

        magicConfig.session?.onPreloadHit()

        JSEngineInitializer.bind(jsEngine, magicConfig, this)

        // The session config is replaced before posting. onStyleLoadComplete compares against it,
        // so if a later load replaces it first, this post is dropped as stale.
        cardContext.replaceSessionConfig(magicConfig)

        // A retryTimes of 0 lets the JS lifecycle callbacks fire after rendering.
        postApplyStyle(model, jsEngine, magicConfig, dataHandle, 0)

    }

    /**
     * 更新数据
     */
    fun updateDataByUrl(url: String, data: Map<String, Any?>) {

        // Silently does nothing unless a style, a session config and a JS engine are already in
        // place.
        val currentStyle = cardContext.getStyleModel() ?: return

        val sessionConfig = cardContext.getSessionConfig() ?: return

        val jsEngine = cardContext.getJsEngine() ?: return

        // Only refreshes the card when the URL names the style it currently shows.
        if (url != currentStyle.getStyleUrl()) {
            return
        }

        // A HashMap is handed over as is; any other map is copied into a new HashMap first.
        val dataHandle = if (data is HashMap) Data(data) else Data(HashMap(data))

        if (currentStyle.isValidViewModel()) {

            dataHandle.updateResources(currentStyle.getLayoutModel())

            // With retryTimes 1, the setRetryCount call stores 1 and the post-render onUpdated,
            // onCreated and appear callbacks are skipped.
            postApplyStyle(currentStyle, jsEngine, sessionConfig ,dataHandle, 1)

        }

    }

    /**
     * 加载数据
     */
    fun loadByUrl(url: String?, data: Map<String, Any?>?, magicConfig: MagicConfig, isUseCache: Boolean = false) {
        // A collected container ends the call with no callback at all, unlike the invalid URL and
        // invalid data cases below.
        val containerTemp = viewGroupRef.get() ?: return
        if (url.isNullOrBlank()) {
            magicConfig.session?.onLoadError(DSLParser.ErrorCode.INVALID_URL, "invalid_url")
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.INVALID_URL, "invalid_url")
            return
        }

        if (data == null) {
            magicConfig.session?.onLoadError(DSLParser.ErrorCode.INVALID_DATA, "invalid_data")
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.INVALID_DATA, "invalid_data")
            return
        }

        magicConfig.session?.onLoadStart()
        val dataHandle = if (data is HashMap) Data(data) else Data(HashMap(data))
        val currentStyle = cardContext.getStyleModel()
        val currentNode = currentNode
        // A cache hit requires isUseCache to be false and the same URL and equal data to be shown
        // already; passing true forces a full load.
        if (!isUseCache && currentStyle != null && currentStyle.isValidViewModel() && currentStyle.getStyleUrl() == url && currentStyle.getLayoutModel() != null
            &&  currentNode?.getData()?.getData() == dataHandle.getData()) {
            loadStateListener?.onLoadSuccess()
            return
        }

        cardContext.replaceSessionConfig(magicConfig)

        val context = containerTemp.context
        // The initializer carries the card, config and data that CardService uses to set up the JS
        // engine.
        val initializer = JSEngineInitializer(context).setMagicCard(this).setMagicConfig(magicConfig).setData(dataHandle)
        // Both outcomes are routed through post methods, so applying and failure reporting happen
        // via cardContext.runOnMainThread.
        cardService.load(
            url,
            magicConfig.session,
            initializer, { newModel, jsEngine, updateData ->
                if (!updateData.isNullOrEmpty()){
                    dataHandle.replaceData(updateData)
                    magicConfig.magicInfo?.httpListener?.onDataUpdated(dataHandle.getDataMap())
                }
                postApplyStyle(newModel, jsEngine, magicConfig, dataHandle, 0)
            },
            { errorCode, errorMsg, _ ->
                postLoadFailed(errorCode, errorMsg, magicConfig)
            }
        )
    }

    /**
     * 加载数据
     */
    fun loadStyle(p_styleKey: String?, data: Map<String, Any?>?, magicConfig: MagicConfig, isUseCache: Boolean = false) {

        // The encrypted key is used as the style URL both for caching and for loadByUrl.
        val styleUrl = EncryptUtils.encrypt(p_styleKey) ?: ""

        // A cached style is reused only if it is valid and stored under the same URL. Otherwise a
        // new model is built from the raw key and its layout is parsed right away.
        val preloadRender = cardService.getCachedStyle(styleUrl).let {
            if (it == null || !it.isValidViewModel() || it.getStyleUrl() != styleUrl) {
                StyleModel().apply {
                    // 直接处理模板
                    setStyleString(p_styleKey)
                    setStyleUrl(styleUrl)
                    setLayoutModel(parseViewModel())
                }
            } else {
                it
            }
        }

        // The style is registered with StyleManager and cached in cardService under the same key
        // before loadByUrl runs.
        StyleManager.putStyle(styleUrl, preloadRender)

        cardService.cacheStyle(styleUrl, preloadRender)

        loadByUrl(styleUrl, data, magicConfig, isUseCache)

    }

    /**
     * 获取JSEngineHandler
     */
    private fun getJsEngineHandler(): JSEngineHandler {
        return jsEngineHandler
    }

    /**
     * 获取上下文容器
     */
    fun getCardContext(): CardContext {
        return cardContext
    }

    /**
     * 投递释放任务
     */
    private fun postRelease() {
        // Release is handed to cardContext.runOnMainThread rather than run inline.
        cardContext.runOnMainThread { release() }
    }

    /**
     * 释放数据
     */
    private fun release() {

        val styleModel = cardContext.getStyleModel()

        val layoutModel = styleModel?.getLayoutModel()

        // onDestroy is called only for layouts that opt into the JS lifecycle.
        if (layoutModel != null && layoutModel.enableJSLifecycle()) {
            cardContext.getJsEngine()?.callOnDestroy()
        }

        currentNode?.detach()
        currentNode = null

        // Clearing the style model makes the next load miss the short-circuit checks.
        cardContext.clearStyleModel()

    }

    private fun postLoadFailed(errorCode: Int, errorMsg: String?, magicConfig: MagicConfig) {
        cardContext.runOnMainThread { notifyLoadFailed(magicConfig, errorCode, errorMsg) }
    }

    private fun notifyLoadFailed(magicConfig: MagicConfig, errorCode: Int, errorMsg: String?) {
        // Failures are dropped if the container is gone or its activity is no longer alive.
        if (viewGroupRef.get() == null || !UIUtils.isActivityAlive(getContext())) {
            return
        }

        val oldSessionResult = cardContext.getSessionConfig()?.session
        val newSessionResult: SessionResult? = magicConfig.session

        // If the card has since been reused for another session, this stale failure is not
        // reported to the listener.
        if (oldSessionResult != null && newSessionResult != null && !newSessionResult.isSameSession(oldSessionResult)) {
            log("onStyleLoadFailedV2 >> 被复用(sessionId 发生改变)")
            return
        }

        loadStateListener?.onLoadFailed(errorCode, errorMsg)
    }

    /**
     * 创建渲染V2
     */
    private fun createRender(newStyle: StyleModel, newNode: VNode, magicConfig: MagicConfig, retryTimes: Int) {
        val view = viewGroupRef.get() ?: return
        try {
            // The session is told when rendering starts and ends, each time with the retry count.
            magicConfig.session?.onRenderStart(retryTimes)
            val render = nodeEngine.getRender().setMagicConfig(magicConfig).setCardContext(cardContext)
            val context = view.context
            val widget = render.render(context, newNode)
            magicConfig.session?.onRenderEnd(retryTimes)
            // Old views are removed only after rendering succeeds, so a throwing render leaves the
            // previous content in place.
            view.removeAllViews()
            val showView = widget.view
            // Window and visibility hooks are installed only when the root view implements
            // IWidgetAttachToWindow.
            if (showView is IWidgetAttachToWindow) {
                showView.apply {
                    setWidgetAttachToWindowChanged(
                        object : IOnWidgetAttachToWindowChanged {
                            override fun onAttachedToWindow(){
                                // Attaching refreshes the node tree, detaching pauses it and
                                // visibility changes toggle it active. JS is notified only when
                                // the layout enables the lifecycle and this is a first-try render.
                                newNode.refreshTree()
                                newStyle.getLayoutModel()?.takeIf { it.enableJSLifecycle() && retryTimes == 0 }?.let {
                                    // The JS call is deferred with post, and the activity is
                                    // re-checked when the post runs.
                                    showView.post {
                                        if (!UIUtils.isActivityAlive(showView.context)) return@post
                                        doCallDidAppearOrDisAppear(cardContext.getJsEngine(), true)
                                    }
                                }
                            }

                            override fun onDetachedFromWindow(){
                                newNode.pause()
                                newStyle.getLayoutModel()?.takeIf { it.enableJSLifecycle() && retryTimes == 0 }?.let {
                                    showView.post {
                                        if (!UIUtils.isActivityAlive(showView.context)) return@post
                                        doCallDidAppearOrDisAppear(cardContext.getJsEngine(), false)
                                    }
                                }
                            }

                            override fun onVisibilityChanged(isVisibility: Boolean){
                                newNode.setActive(isVisibility)
                                newStyle.getLayoutModel()?.takeIf { it.enableJSLifecycle() && retryTimes == 0 }?.let {
                                    showView.post {
                                        if (!UIUtils.isActivityAlive(showView.context)) return@post
                                        doCallDidAppearOrDisAppear(cardContext.getJsEngine(), isVisibility)
                                    }
                                }
                            }
                        }
                    )
                }
            }
            view.addView(showView)
            // The node and style are recorded only after the view is added, so later loads take
            // the updateNode path.
            currentNode = newNode
            cardContext.updateStyleModel(newStyle)
            loadStateListener?.onLoadSuccess()
            // onCreated is posted so that it runs after the new view has been added to the
            // container.
            newStyle.getLayoutModel()?.takeIf { it.enableJSLifecycle() && retryTimes == 0 }?.let { _ ->
                showView.post { callOnCreatedIfVisible(showView, magicConfig) }
            }
        } catch (e: Throwable) {
            // Any Throwable becomes RENDER_ERROR with the full stack trace, and currentNode and
            // the style model keep their previous values.
            val errorMsg =  ExceptionHelper.getStackTraceString(e)
            magicConfig.session?.onRenderError(DSLParser.ErrorCode.RENDER_ERROR, errorMsg, retryTimes)
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.RENDER_ERROR, errorMsg)
        }
    }

    /**
     * Every apply goes through the main thread via cardContext.
     */
    private fun postApplyStyle(newStyle: StyleModel, jsEngine: IJsEngine, magicConfig: MagicConfig, data: Data, retryTimes: Int) {
        cardContext.runOnMainThread { onStyleLoadComplete(magicConfig, jsEngine, newStyle, data, retryTimes) }
    }

    /**
     * 样式加载完成
     */
    private fun onStyleLoadComplete(magicConfig: MagicConfig, jsEngine: IJsEngine, newStyle: StyleModel, data: Data, retryTimes: Int) {

        val oldSessionResult = cardContext.getSessionConfig()?.session
        val newSessionResult: SessionResult? = magicConfig.session
        // For a stale session, the incoming engine is released unless it is the very engine the
        // context already holds.
        if (oldSessionResult != null && newSessionResult != null && !newSessionResult.isSameSession(oldSessionResult)) {
            log("onStyleLoadCompleteV2 >> 被复用(sessionId 发生改变)")
            if (cardContext.getJsEngine() != jsEngine) {
                jsEngine.release()
            }
            return
        }

        // The same engine handling applies when the container or its activity is gone.
        if (viewGroupRef.get() == null || !UIUtils.isActivityAlive(getContext())) {
            if (cardContext.getJsEngine() != jsEngine) {
                jsEngine.release()
            }
            return
        }

        applyStyle(newStyle, magicConfig, jsEngine, data, retryTimes)

    }

    private fun applyStyle(newStyle: StyleModel, magicConfig: MagicConfig, jsEngine: IJsEngine, data: Data, retryTimes: Int){

        cardContext.resetCardConfig(magicConfig)
        magicConfig.session?.onApplyStyle(retryTimes)

        val currentStyle = cardContext.getStyleModel()
        // A change of style URL posts a release of the old node and style. On a first load the
        // current style is null, and null differs from the new URL, so this path is taken.
        if (currentStyle?.getStyleUrl() != newStyle.getStyleUrl()) {
            postRelease()
        }

        // Replacing the engine releases the old one; reusing the same instance keeps it.
        if (cardContext.getJsEngine() != jsEngine) {
            cardContext.getJsEngine()?.release()
        }

        cardContext.setJsEngine(jsEngine)

        getJsEngineHandler().setJsEngine(jsEngine)

        // A style without a layout fails with INVALID_LAYOUT and an empty message.
        newStyle.getLayoutModel()?.let {
            nodeEngine.setCardContext(cardContext)
            applyLayout(newStyle, it, magicConfig, data, retryTimes)
        } ?: loadStateListener?.onLoadFailed(DSLParser.ErrorCode.INVALID_LAYOUT, "")

    }

    private fun applyLayout(newStyle: StyleModel, layoutModel: LayoutViewModel,  magicConfig: MagicConfig, data: Data, retryTimes: Int) {

        magicConfig.session?.onApplyLayout(retryTimes)

        cardContext.applyLayoutConfig(layoutModel)

        // An existing node is updated with the new data in place; otherwise a new node is created.
        currentNode?.let {
            updateNode(it, newStyle, magicConfig, data, retryTimes)
        } ?: also {
            renderNewNode(newStyle, layoutModel, magicConfig, data, retryTimes)
        }

    }

    /**
     * 更新节点
     */
    private fun updateNode(currentNode: VNode,  newStyle: StyleModel,  magicConfig: MagicConfig, data: Data, retryTimes: Int) {

        // A node update failure reports NODE_ERROR to the session and the listener, then returns
        // before rendering.
        kotlin.runCatching {
            nodeEngine.updateNode(currentNode, data)
            magicConfig.session?.onNodeReady(retryTimes)
        }.onFailure {
            it.printStackTrace()
            magicConfig.session?.onNodeError(DSLParser.ErrorCode.NODE_ERROR, it.toString(), retryTimes)
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.NODE_ERROR, it.toString())
            return
        }

        // The retry count is stored only after the node is ready.
        cardContext.setRetryCount(retryTimes)

        renderNode(newStyle, currentNode, magicConfig, retryTimes)

    }

    /**
     * 渲染节点
     */
    private fun renderNewNode(newStyle: StyleModel,  layoutModel: LayoutViewModel, magicConfig: MagicConfig, data: Data, retryTimes: Int) {
        // The failure is captured so the error path can include its message.
        var childThrowable: Throwable? = null
        val newNode = kotlin.runCatching {
            nodeEngine.createNode(layoutModel, data)
        }.onFailure {
            it.printStackTrace()
            childThrowable = it
        }.getOrNull()
        newNode?.let { node ->
            magicConfig.session?.onNodeReady(retryTimes)
            cardContext.setRetryCount(retryTimes)
            createRender(newStyle, node, magicConfig, retryTimes)
        } ?: run {
            // The message is empty when no node was produced and no exception was caught.
            val errorMsg = "${childThrowable?.toString() ?: ""}"
            magicConfig.session?.onNodeError(DSLParser.ErrorCode.NODE_ERROR, errorMsg, retryTimes)
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.NODE_ERROR, errorMsg)
        }
    }

    /**
     * 渲染节点
     */
    private fun renderNode(newStyle: StyleModel, currentNode: VNode, magicConfig: MagicConfig, retryTimes: Int) {
        val view = viewGroupRef.get() ?: return
        try {
            magicConfig.session?.onRenderStart(retryTimes)
            val render = nodeEngine.getRender().setMagicConfig(magicConfig)
                .setCardContext(cardContext)
            val context = view.context
            // Re-renders the existing node without replacing the container's views.
            render.render(context, currentNode)
            magicConfig.session?.onRenderEnd(retryTimes)
            cardContext.updateStyleModel(newStyle)
            this.currentNode = currentNode
            loadStateListener?.onLoadSuccess()
            // The existing node's widget view gets an onUpdated call with its current visibility;
            // there is no onCreated here.
            val newShowView = currentNode.getWidget()?.view
            newStyle.getLayoutModel()?.takeIf { it.enableJSLifecycle() && retryTimes == 0 }?.let { _ ->
                newShowView?.post { callOnDisplayed(newShowView, magicConfig) }
            }
        } catch (e: Throwable) {
            val errorMsg =  ExceptionHelper.getStackTraceString(e)
            magicConfig.session?.onRenderError(DSLParser.ErrorCode.RENDER_ERROR, errorMsg, retryTimes)
            loadStateListener?.onLoadFailed(DSLParser.ErrorCode.RENDER_ERROR, errorMsg)
        }
    }

    private fun callOnCreatedIfVisible(view: View, magicConfig: MagicConfig) {

        // The check is skipped if the activity died before the post ran.
        if (!UIUtils.isActivityAlive(view.context)) return

        doCallOnCreated(cardContext.getJsEngine(), magicConfig)

    }

    private fun callOnDisplayed(view: View, magicConfig: MagicConfig) {
        if (!UIUtils.isActivityAlive(view.context)) return

        // The card counts as visible only if it is VISIBLE and part of it is on screen according
        // to getLocalVisibleRect.
        val visible = view.visibility == View.VISIBLE && view.getLocalVisibleRect(
            Rect()
        )

        doCallOnUpdated(cardContext.getJsEngine(), visible, magicConfig)
    }

    /**
     * 通知JS引擎卡片显示或隐藏
     */
    private fun doCallDidAppearOrDisAppear(
        jsEngine: IJsEngine?,
        isAppear: Boolean
    ) = runSafely {
        // A null engine makes this a no-op; the call runs inside runSafely.
        if (isAppear) {
            jsEngine?.callDidAppear()
        } else {
            jsEngine?.callDidDisappear()
        }
    }

    /**
     * 节点更新渲染后通知JS引擎
     */
    private fun doCallOnUpdated(jsEngine: IJsEngine?, appear: Boolean, config: MagicConfig) = runSafely {
        jsEngine?.callOnUpdated(appear)
    }

    /**
     * 首次渲染后通知JS引擎创建完成，并注册JS引擎回调
     */
    private fun doCallOnCreated(jsEngine: IJsEngine?, magicConfig: MagicConfig) = runSafely {
        // onCreated is sent first, then the shared handler is registered with the config's
        // jsEngineListener, if there is one.
        jsEngine?.callOnCreated()
        val magicInfo = magicConfig.magicInfo
        magicInfo?.jsEngineListener?.registerHandler(getJsEngineHandler())
    }

    /**
     * 销毁
     */
    fun destroy() {
        // The release is posted while the engine release and cancelAll run right away, in this
        // order.
        postRelease()
        cardContext.getJsEngine()?.release()
        cardContext.cancelAll()
    }

    fun finalize() {
    }
}
