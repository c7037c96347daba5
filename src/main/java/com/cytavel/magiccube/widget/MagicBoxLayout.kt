package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.magiccube.StyleLoader
import com.cytavel.magiccube.StyleRequest
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.RingProgressViewModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.DisplayScale
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.engine.NodeAdapter
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.parser.widget.CustomerWidgetV2
import com.cytavel.magiccube.parser.widget.CustomerWidgetV3
import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.parser.widget.LineWidget
import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.parser.widget.ProgressWidget
import com.cytavel.magiccube.parser.widget.QRCodeWidget
import com.cytavel.magiccube.parser.widget.RingProgressWidget
import com.cytavel.magiccube.parser.widget.SafeBottomWidget
import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.bridge.CustomComponent
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.data.LocalizedResources
import com.cytavel.magiccube.v2.data.ResourceProvider
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.MagicCardJsEngine
import com.cytavel.magiccube.v2.js.bridges.webkit.BaseBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeRegistry
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.model.contractmodel.RollingTextModel
import com.cytavel.magiccube.parser.widget.RollingTextWidget
import com.cytavel.magiccube.parser.widget.ListViewWidget
import com.cytavel.magiccube.parser.widget.BannerViewWidget
import com.cytavel.magiccube.parser.widget.BannerIndicatorWidget
import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import java.util.Locale
import com.cytavel.magiccube.v2.node.Node2
import com.cytavel.magiccube.v2.js.QuickJsEngine
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.template.TemplateFactory
import com.cytavel.magiccube.v2.template.TemplateUtils
import com.cytavel.router.ServiceRouter
import com.facebook.yoga.YogaNode
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The view a host puts a card in: loadByUrl fetches the layout document (StyleLoader: memory, disk,
 * then network, off the main thread), binds its "${path}" values to the card data and shows the
 * node tree: containers as rows or columns, texts, images; a node's click url goes to the scene's
 * page listener, else to the app's url navigator; a node whose click has no url and the protocol
 * event "callNative" makes a native call with the protocol's params (bindings filled in), as the
 * card's window.callNative does: to the MagicConfig's native call handler (else its MagicInfo's
 * listener), or to the scene's ErrorListener. A node's "if" is one binding, or a script over
 * bindings (their values filled in) that the script engine runs. The other node types (line,
 * progress, ring progress, lottie, QR code, input, safe bottom, date picker, rolling text, list, banner and
 * its indicator) get their widget, rendered through
 * the node's template with the card data; a custom node shows the app's component that the router
 * holds under the node's componentName (a CustomComponent), rendered with the card data, unless the
 * MagicConfig's template factories make the view of that name. The document's logic runs in the
 * card's script runtime (MagicCardJsEngine, the template engine's too) with the card's data and the
 * bridges of BridgeRegistry (callNative to the scene's ErrorListener, setState showing the card
 * again from the data the script changed, setTimeout, ajax ...).
 */
class MagicBoxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var currentUrl: String? = null
    var sceneConfig: SceneConfig? = null
        private set
    private var magicConfig: MagicConfig? = null
    private var cardGravity = LayoutParams.UNSPECIFIED_GRAVITY
    private var clickHandler: ((String) -> Unit)? = null
    val viewContext = ViewContext()

    /** The data the shown card binds. */
    var cardData: CardData? = null
        private set

    /** The shown document's resources (strings, images by key). */
    var resources: ResourceProvider? = null
        private set

    private var rootNode: Node2? = null
    private var shownLayout: LayoutViewModel? = null
    private var scriptScope: JobCoroutineScope? = null

    fun loadByUrl(
        url: String?,
        data: Map<String, Any?>?,
        config: SceneConfig? = null,
        callback: LoadCallback? = null,
        extra: Any? = null
    ) {
        clickHandler = null
        magicConfig = null
        if (url.isNullOrBlank()) {
            callback?.onLoadFailed(DSLParser.ErrorCode.INVALID_URL, "invalid_url")
            return
        }
        if (StyleLoader.getContext() == null) StyleLoader.setContext(context.applicationContext)
        currentUrl = url
        sceneConfig = config
        val cardData = CardData(HashMap(data ?: emptyMap()))
        loader.execute {
            StyleLoader.load(object : StyleLoader.LoadListener {
                private val request = StyleRequest(url).apply { requestTime = System.currentTimeMillis() }

                override fun getRequest(): StyleRequest = request

                override fun onError(url: String, code: Int, msg: String) {
                    mainHandler.post { if (url == currentUrl) callback?.onLoadFailed(code, msg) }
                }

                override fun onSuccess(url: String, styleModel: StyleModel) {
                    mainHandler.post { if (url == currentUrl) show(styleModel, cardData, callback) }
                }
            })
        }
    }

    /** Loads the card as loadByUrl does; the card's native calls go to [config]'s handler. */
    fun loadByUrl(url: String?, data: Map<String, Any?>?, config: MagicConfig, callback: LoadCallback?, extra: Any?) {
        loadByUrl(url, data, null as SceneConfig?, callback, extra)
        magicConfig = config
    }

    /**
     * Loads the card as loadByUrl does and answers with the load's code (ParserErrors: SUCCESS, or the
     * failure's code); the card's click urls go to [onClick] instead of the scene's listener.
     */
    suspend fun loadWithStyleUrl(
        url: String?,
        data: Map<String, Any?>?,
        config: SceneConfig?,
        onClick: (String) -> Unit
    ): Int = suspendCancellableCoroutine { cont ->
        loadByUrl(url, data, config, object : LoadCallback {
            override fun onLoadSuccess() {
                if (cont.isActive) cont.resume(ParserErrors.ErrorCode.successCode())
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                if (cont.isActive) cont.resume(code)
            }
        })
        clickHandler = onClick
    }

    private fun show(model: StyleModel, data: CardData, callback: LoadCallback?) {
        val layout = model.getLayoutModel()
        if (layout == null) {
            callback?.onLoadFailed(DSLParser.ErrorCode.INVALID_LAYOUT, "")
            return
        }
        try {
            cardData = data
            resources = layout.resources?.let { LocalizedResources(Locale.getDefault().toLanguageTag(), it) }
            shownLayout = layout
            renderCard(layout, data)
            startScript(layout, data)
            callback?.onLoadSuccess()
        } catch (t: Throwable) {
            Logger2.logException(t)
            callback?.onLoadFailed(DSLParser.ErrorCode.RENDER_ERROR, t.toString())
        }
    }

    /** The shown card's node of that id. */
    fun findNode(nodeId: String): Node2? = rootNode?.findNodeById(nodeId)

    private fun renderCard(layout: LayoutViewModel, data: CardData) {
        removeAllViews()
        rootNode = null
        render(layout, data, null)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, cardGravity)) }
    }

    /** Shows a list's item: the item layout bound to the item (its element of the list's data). */
    fun showItem(layout: LayoutViewModel, item: CardData) {
        cardData = item
        renderCard(layout, item)
    }

    /** Shows the card again from its data (after its script's setState merged the script's data in). */
    fun updateState(data: Map<String, Any?>?) {
        val layout = shownLayout ?: return
        renderCard(layout, cardData ?: CardData(HashMap(data ?: emptyMap())))
    }

    /**
     * Runs the document's logic in a new script runtime of the card (the template engine's too),
     * with the card's data and the bridges of BridgeRegistry, each attached to this card; then the
     * script's created call.
     */
    private fun startScript(layout: LayoutViewModel, data: CardData) {
        viewContext.jsBridge?.callOnDestroyed()
        scriptScope?.cancelJob()
        val scope = JobCoroutineScope().also { scriptScope = it }
        // a card loaded with a MagicConfig: the script's native calls go to its handler, as its clicks' do
        val scene = if (magicConfig == null) sceneConfig else SceneConfig.SceneConfigBuilder().setErrorListener { callNative(it) }.build()
        viewContext.layoutConfig = MagicCubeConfig.MagicCubeConfigBuilder().setContext(context)
            .setSceneConfig(scene).setDialogProvider(scope).build()
        val engine = MagicCardJsEngine(context)
        viewContext.jsBridge = engine
        for (bridge in BridgeRegistry.createBridges()) {
            (bridge as? BaseBridge)?.attach(this)
            engine.addBridge(bridge)
        }
        try {
            engine.callLogic(layout.getLogic() ?: "", HashMap(data.getDataMap() ?: emptyMap()), false)
            engine.callOnCreated()
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
        if (isAttachedToWindow) onAppearChanged(isShown)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAppearChanged(isShown)
    }

    override fun onDetachedFromWindow() {
        onAppearChanged(false)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isAttachedToWindow) onAppearChanged(isShown)
    }

    /**
     * The script of a document whose configuration asks for its lifecycle hears the card appear (in
     * a window and shown) and disappear (hidden or out of the window), as MagicCard tells it.
     */
    private fun onAppearChanged(shown: Boolean) {
        if (shownLayout?.enableJSLifecycle() != true) return
        val engine = viewContext.jsBridge ?: return
        if (shown) engine.callDidAppear() else engine.callDidDisappear()
    }

    /** A "${path}" value read from the card data; any other value as written. */
    private fun bind(value: String?, data: CardData): String? {
        if (value == null || !TemplateUtils.isDataBinding(value)) return value
        return data.lookup(value)?.getString()
    }

    /** Whether the node is shown: its "if" binding reads other than false, or its "if" script gives true. */
    private fun isShown(node: BaseViewModel, data: CardData): Boolean {
        val condition = node.mIf ?: return true
        if (wholeBinding.matches(condition)) return bind(condition, data)?.toBoolean() != false
        // as the template engine fills an expression: each binding's value in its place, then the script
        val script = anyBinding.replace(condition) { data.lookup(it.value)?.getString() ?: "null" }
        return try {
            QuickJsEngine.getInstance().evaluateBoolean(script)
        } catch (t: Throwable) {
            Logger2.logException(t)
            false
        }
    }

    private fun render(node: BaseViewModel, data: CardData, parent: Node2?): View? {
        if (node.hasIf() && !isShown(node, data)) return null
        val widget = widgetFor(node)
        val self = Node2(node, widget).also { if (parent == null) rootNode = it else parent.addChild(it) }
        val view: View = when {
            widget != null -> widgetView(widget, node, data) ?: return null
            node is LayoutViewModel -> LinearLayout(context).apply {
                orientation = if (node.layout?.flexDirection == "row") LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
                node.children.forEach { child -> render(child, data, self)?.let { addView(it) } }
            }
            node is TextViewModel -> TextView(context).apply {
                text = node.text.joinToString("") { bind(it.content, data) ?: "" }
                node.text.firstOrNull()?.let { first ->
                    bind(first.color, data)?.let { c -> runCatching { setTextColor(Color.parseColor(c)) } }
                    bind(first.fontSize, data)?.let { s -> setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.toPxFloat(s)) }
                }
                bind(node.maxRows, data)?.toIntOrNull()?.let { maxLines = it }
                node.layout?.textAlign?.let { gravity = it }
            }
            node is ImageViewModel -> ImageView(context).apply {
                bind(node.src, data)?.takeIf { it.isNotBlank() }?.let { src ->
                    runCatching { Glide.with(context).load(src).into(this) }
                }
            }
            else -> return null
        }
        self.view = view
        node.nodeId?.let { view.tag = it }
        bind(node.style?.background, data)?.let { c -> runCatching { view.setBackgroundColor(Color.parseColor(c)) } }
        val click = node.action?.click
        click?.url?.takeIf { it.isNotBlank() }?.let { url ->
            view.setOnClickListener { onClick(bind(url, data) ?: url) }
        } ?: click?.protocol?.takeIf { it.event == "callNative" }?.let { protocol ->
            view.setOnClickListener { callNative(nativePayload(protocol.params, data)) }
        }
        return view
    }

    /** The widget of a node of the other types, by its type. */
    private fun widgetFor(node: BaseViewModel): BaseWidget<*>? {
        return when (node) {
            is LineViewModel -> LineWidget(context)
            is ProgressViewModel -> ProgressWidget(context)
            is RingProgressViewModel -> RingProgressWidget(context)
            is LottieViewModel -> LottieWidget(context)
            is QRCodeModel -> QRCodeWidget(context)
            is EditTextModel -> EditTextWidget(context)
            is SafeBottomModel -> SafeBottomWidget(context)
            is DatePickerModel -> DatePickerWidget(context)
            is RollingTextModel -> RollingTextWidget(context)
            is LayoutViewModel -> when (node.type) {
                "list" -> ListViewWidget(context)
                "banner", "Gallery" -> BannerViewWidget(context)
                else -> null
            }
            // the indicator finds the banner it shows by its node id in the card's node tree
            is BannerIndicatorModel -> BannerIndicatorWidget(context, rootNode ?: return null)
            is CustomerViewModel -> {
                val name = node.componentName?.takeIf { it.isNotBlank() } ?: return null
                val factory = magicConfig?.templateFactories?.get(name)
                if (factory != null) {
                    CustomerWidgetV2(context, name, factory)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val component = ServiceRouter.getService(CustomComponent::class.java, name) as? CustomComponent<out View> ?: return null
                    CustomerWidgetV3(context, component)
                }
            }
            else -> null
        }
    }

    /**
     * The widget's view, its template (TemplateFactory's, by the node's model) filled from the card data, at the node's size;
     * the widget lays its node out on a layout node of its own (a QR code is drawn at its node's width).
     */
    private fun widgetView(widget: BaseWidget<*>, node: BaseViewModel, data: CardData): View? {
        val template = TemplateFactory.create(node)
        template.setCardContext(viewContext)
        template.setDataSource(data)
        template.bind()
        widget.nodeAdapter = NodeAdapter.Wrapper(YogaNode())
        widget.doRender(node, template)
        val view = widget.view
        val width = bind(node.layout?.width, data)?.takeIf { it.isNotBlank() }?.let { DisplayScale.toPx(it) }
        val height = bind(node.layout?.height, data)?.takeIf { it.isNotBlank() }?.let { DisplayScale.toPx(it) }
        if (width != null || height != null) {
            view.layoutParams = LinearLayout.LayoutParams(width ?: LayoutParams.WRAP_CONTENT, height ?: LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    private fun onClick(url: String) {
        Logger2.logVerbose("dsl click >> $url")
        clickHandler?.let { it(url); return }
        if (sceneConfig?.pageListener?.onCubeClick(url) == true) return
        runCatching { MagicCube.starter.urlNavigator?.navigator(url) }
    }

    /** A native call's payload: the protocol's params, each "${path}" value read from the card data. */
    private fun nativePayload(params: Any?, data: CardData): Map<String, Any?> {
        val payload = HashMap<String, Any?>()
        (params as? Map<*, *>)?.forEach { (key, value) ->
            payload[key.toString()] = if (value is String) bind(value, data) else value
        }
        return payload
    }

    private fun callNative(payload: Map<String, Any?>) {
        Logger2.logVerbose("callNative >> $payload")
        val config = magicConfig
        if (config != null) {
            (config.nativeCallHandler ?: config.magicInfo?.callNativeListener)?.onCallNative(payload)
            return
        }
        @Suppress("UNCHECKED_CAST")
        sceneConfig?.errorListener?.onCallNative(payload.filterValues { it != null } as Map<String, Any>)
    }

    /** Where the card sits in this box (a Gravity value), now and for cards shown later. */
    fun setGravity(gravity: Int) {
        cardGravity = gravity
        (getChildAt(0)?.layoutParams as? LayoutParams)?.let {
            it.gravity = gravity
            requestLayout()
        }
    }

    /** Drops the card: its views, and any load still under way no longer shows. */
    fun release() {
        viewContext.jsBridge?.callOnDestroyed()
        viewContext.jsBridge = null
        scriptScope?.cancelJob()
        currentUrl = null
        sceneConfig = null
        magicConfig = null
        clickHandler = null
        removeAllViews()
    }

    companion object {
        private val loader = Executors.newSingleThreadExecutor()
        private val anyBinding = Regex("\\$\\{[^}]*\\}")
        private val wholeBinding = Regex("^\\$\\{[^}]*\\}$")

        /** A document size ("40rpx", "12dp", "10px") in pixels of this screen. */
        @JvmStatic
        fun parseValue(value: String?): Float = DisplayScale.toPxFloat(value)
    }
}
