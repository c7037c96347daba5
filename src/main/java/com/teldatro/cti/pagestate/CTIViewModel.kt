/*
 * A base MVI ViewModel that keeps a page's state in step with the CTI core. On its first init it
 * registers the page with CTICore and, on the IO dispatcher, either deserializes a gzipped JSON
 * cache of the state type or looks up its deserializer; every init then dispatches a page-init
 * event. New state arrives through onPageChange as either a full JSON tree or a JSON Patch, is
 * deserialized into PageState and is handed to renderState. After the first onPageChange, an
 * observer writes each new state to the gzipped cache and stores its hashCode with its JsonNode in
 * lastState, which applyJsonPatch reuses as the patch base. Tracking goes through
 * CTIAutoTrackTool, and the page-view variants fall back to CTIUbt.
 */
package com.teldatro.cti.pagestate

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.jsonpatch.CompatibilityFlags
import com.cytavel.jsonpatch.JsonPatch
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UiAction
import com.cytavel.mvi.core.UiEvent
import com.cytavel.mvi.core.UiState
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIPageActionEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.ubt.autotrack.CTIAutoTrackTool
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackRoot
import com.teldatro.cti.utils.CTILog
import com.teldatro.cti.utils.DeviceInfo.CTIEventType
import com.teldatro.cti.utils.IdGenerator
import com.teldatro.cti.utils.JsonUtils2
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.StringCodec
import com.teldatro.cti.core.CTICore
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.events.model.CTIEventFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.type.SimpleType
import java.io.File
import java.lang.reflect.ParameterizedType
import java.net.URLDecoder
import java.util.EnumSet
import kotlin.system.measureTimeMillis
import okio.Buffer
import okio.GzipSink
import okio.GzipSource
import okio.Okio
import okio.buffer
import okio.sink
import okio.source

/**
 * MVI 框架 ViewModel
 *
 * [PageState] 最外层的 Class，代表页面的状态
 * [PageAction] 交互事件
 * [PageEvent] 点击事件 call native
 */
abstract class CTIViewModel<PageState : UiState, PageAction : UiAction, PageEvent : UiEvent>(application: Application) :
    MVIAndroidViewModel<PageState, PageAction, PageEvent>(application) {

    /**
     * Shared by every subclass instance: one ObjectMapper, plus a cache of page aliases keyed by
     * the concrete ViewModel class.
     */
    companion object {
        private val mObjectMapper: ObjectMapper by lazy {
            JsonUtils2.createObjectMapper()
        }

        /**
         * Read and written only inside synchronized(mCachePageAlias) in _pageName, because several
         * ViewModels may resolve their alias at the same time.
         */
        private val mCachePageAlias: MutableMap<Class<*>, String> by lazy {
            mutableMapOf()
        }
    }

    // 缓存最新的一份 uiState 的 hashCode 及其 json 化后的 JsonNode
    @Volatile
    private var lastState: Pair<Int, JsonNode>? = null

    /**
     * Holds the latest cache-writing coroutine, so that the next state change can cancel it and
     * then wait for it to finish.
     */
    private var asyncJob: Job? = null

    // 是否初始化
    @Volatile
    private var initialized: Boolean = false

    // 自动埋点工具
    private val mCTIAutoTrackTool: CTIAutoTrackTool by lazy {
        CTIAutoTrackTool()
    }

    /**
     * Uses the external Documents directory when it exists, and falls back to internal filesDir
     * when that call throws, returns null or names a missing directory.
     */
    private val fileDir: File by lazy {
        val fileDir = try {
            application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        } catch (e: Exception) {
            null
        }
        fileDir?.takeIf {
            it.exists()
        } ?: application.filesDir
    }

    /**
     * Set once in onPageChange, so the observer is added at most once; onCleared reads it to
     * decide whether there is an observer to remove.
     */
    @Volatile
    private var observing = false
    private val mAsyncJsonPatchObserver: Observer<PageState> by lazy {
        Observer<PageState> {
            if (it == null) return@Observer
            // Skips a state whose hashCode matches the cached one, such as a state that
            // onPageChange has just rendered after setting lastState.
            if (lastState?.first == it.hashCode()) {
                return@Observer
            }
            // The previous job is cancelled, but the new job first joins it under NonCancellable,
            // so two jobs never write the same cache file at once.
            val previousJob = asyncJob
            previousJob?.cancel()
            asyncJob = null
            asyncJob = viewModelScope.launch {
                // 等待上一次仍在写入的任务结束，避免同时写同一个文件
                withContext(NonCancellable) { previousJob?.join() }
                val jsonStateNode = withContext(Dispatchers.IO) {
                    try {
                        mObjectMapper.writeValueAsString(it)
                            ?: return@withContext null
                    } catch (e: Exception) {
                        return@withContext null
                    }.run {
                        // 先写入 .backup 临时文件，写完后再替换正式的缓存文件
                        try {
                            // The file name comes from the encoded state class name, so every
                            // instance that uses the same state class shares one cache file.
                            val fineName = StringCodec.encode(uiStateType.rawClass.name)
                            val buffer = Buffer()
                            buffer.writeUtf8(this)
                            // The gzip stream goes to a .backup file and is then moved onto the
                            // real name, so a reader does not see a half-written cache.
                            GzipSink(File(fileDir, "$fineName.backup").sink().buffer()).use { gzipSink ->
                                gzipSink.write(buffer, buffer.size)
                                gzipSink.flush()
                            }
                            // The move runs only if the gzip write did not throw; any failure in
                            // this block is swallowed so that the tree below is still built.
                            FileUtils.move(File(fileDir, "$fineName.backup"), File(fileDir, fineName), null)
                        } catch (e: Exception) {
                        }
                        // The tree is parsed from the same string that was written, so lastState
                        // matches the cached file.
                        try {
                            mObjectMapper.readTree(this)
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
                if (jsonStateNode != null) {

                    // 判断当前是否已经发生了变化。
                    if (uiState.value == it) {
                        lastState = it.hashCode() to jsonStateNode
                    }
                }
            }
        }
    }

    private val mComponentCallbacks by lazy {
        object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            /**
             * Dropping lastState on low memory forces the next patch to serialize uiState.value
             * again as its base.
             */
            override fun onLowMemory() {
                lastState = null
                mCTIAutoTrackTool.clear()
            }
        }
    }

    /**
     * Utils.getApp may throw when the utility library is not set up; null then skips registering
     * and unregistering the callbacks.
     */
    private val mApplication by lazy {
        try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
    }

    init {
        CTILog.info("【${javaClass.simpleName}】CTIViewModel Init")
        mApplication?.registerComponentCallbacks(mComponentCallbacks)
    }

    /**
     * Reads the first type argument of the direct generic superclass, so the concrete subclass
     * must extend CTIViewModel with a plain class as PageState; otherwise the cast fails when this
     * is first used.
     */
    private val uiStateType: SimpleType by lazy {
        SimpleType.construct(
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        )
    }

    /**
     * Accepts trackType 0 to 3 only, and refreshes the tool's params from extraParams before each
     * track. The Boolean result lets the page-view methods decide whether to fall back.
     */
    private fun trackUbtEvent(trackKey: String, trackType: Int, businessInfo: String): Boolean {
        if (trackType < 0 || 3 < trackType) {
            throw RuntimeException(
                """输入正确的埋点类型，const val UBT_TYPE_CLICK = 0 // 点击
        const val UBT_TYPE_PAGE = 1 // pageView
        const val UBT_TYPE_PAGE_OUT = 2 // pageOut
        const val UBT_TYPE_EXPOSE = 3 // 曝光
                """.trimIndent()
            )
        }
        mCTIAutoTrackTool.updateParams(extraParams())
        return mCTIAutoTrackTool.track(trackKey, trackType, businessInfo)
    }

    fun createPageActionEvent(
        actionName: String,
        params: Map<String, Any?>
    ): CTIPageActionEvent {
        // Stamps the action with this page's alias and generated id.
        return CTIEventFactory.createActionEvent(_pageName, _pageId, actionName, params)
    }

    /**
     * Fills in an empty pageId or pageName on page events before dispatching them under this
     * ViewModel's bizType.
     */
    suspend fun reportEvent(event: CTIEvent): CTIEventType {
        return CTICore.dispatchEvent(
            event.also {
                if (event is CTIPageEvent) {
                    if (event.pageId.isEmpty()) {
                        event.pageId = _pageId
                    }
                    if (event.pageName.isEmpty()) {
                        event.pageName = _pageName
                    }
                }
            },
            _bizType
        )
    }

    /**
     * Hook that receives the dispatch result of the page-init event sent by init.
     */
    open fun onResult(result: CTIEventType) {}

    fun trackEvent(trackKey: String, trackType: Int) {
        trackUbtEvent(trackKey, trackType, "")
    }

    fun trackEventWithItem(trackKey: String, itemKey: String, trackType: Int) {
        trackUbtEvent(trackKey, trackType, itemKey)
    }

    /**
     * Merges the map into the tracker params and tries type 1 through the tool; when the tool
     * returns false, a PageViewEvent carrying the map as business info is reported through CTIUbt.
     */
    fun trackPageViewWithoutCloud(map: HashMap<String, String>?) {
        map?.also {
            mCTIAutoTrackTool.updateParams(it)
        }
        if (!trackUbtEvent("pageview", 1, "")) {
            CTIUbt.report {
                PageViewEvent(ubtBizType(), ubtPageName()).apply {
                    map?.let { putAllBusinessInfo(it) }
                }
            }
        }
    }

    /**
     * Same flow as trackPageViewWithoutCloud, but with type 2 and a PageViewOutEvent.
     */
    fun trackPageViewOutWithoutCloud(map: HashMap<String, String>?) {
        map?.also {
            mCTIAutoTrackTool.updateParams(it)
        }
        if (!trackUbtEvent("pageviewOut", 2, "")) {
            CTIUbt.report {
                PageViewOutEvent(ubtBizType(), ubtPageName()).apply {
                    map?.let { putAllBusinessInfo(it) }
                }
            }
        }
    }

    /**
     * Generated once per instance from the alias, then reused for registration, events and
     * unregistration.
     */
    private val _pageId: String by lazy {
        IdGenerator.generatePageId(_pageName)
    }

    open fun ubtBizType(): String = _bizType

    open fun ubtPageName(): String = _pageName

    private val _pageName: String by lazy {
        synchronized(mCachePageAlias) {
            mCachePageAlias.getOrPut(javaClass) {
                javaClass.getAnnotation(CTIEventTarget::class.java)?.alias
                    ?: throw RuntimeException("必须设置 @CTIEventTarget(alias = )")
            }
        }
    }

    open fun extraParams(): Map<String, String> {
        return emptyMap()
    }

    abstract fun bizTypeAbstract(): String
    /**
     * bizTypeAbstract runs only once, on the first access.
     */
    private val _bizType: String by lazy {
        bizTypeAbstract()
    }

    /**
     * With no query parameters, init is never called. For ?a=1&c=x it calls init with initBean =
     * {a=1, c=x}, and a null value becomes an empty string. The capacity size*4/3 fits the default
     * 0.75 load factor.
     */
    fun routeInit(uri: Uri, needLoading: Boolean = true) {
        uri.queryParameterNames?.takeIf { it.isNotEmpty() }?.let { queryParameterNames ->
            val subMap = HashMap<String, String>(queryParameterNames.size * 4 / 3)
            queryParameterNames.forEach { key ->
                subMap[key] = uri.getQueryParameter(key).orEmpty()
            }
            init(mapOf("initBean" to subMap), needLoading)
        }
    }

    fun init(initParams: Map<String, Any?> = emptyMap(), isShowLoading: Boolean = true) {
        // Cache loading and page registration happen only on the first call; the init event below
        // is sent on every call.
        if (!initialized) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    try {
                        measureTimeMillis {
                            val fineName = StringCodec.encode(uiStateType.rawClass.name)
                            val fileCache = File(fileDir, fineName)
                            if (fileCache.exists()) {
                                val gZipOutBuffer = Buffer()
                                val buffer = Buffer()
                                var gzipSource: GzipSource? = null
                                try {
                                    gzipSource = GzipSource(fileCache.source().buffer())
                                    // Reads up to 1024 bytes per pass until read returns -1 at end
                                    // of stream.
                                    while (gzipSource.read(buffer, 1024) > 0) {
                                        gZipOutBuffer.write(buffer.readByteArray())
                                    }
                                } finally {
                                    gzipSource?.close()
                                }
                                // An empty cache file is skipped; the value that readValue returns
                                // is not stored.
                                if (gZipOutBuffer.size > 0) {
                                    mObjectMapper.readValue<Any>(gZipOutBuffer.readByteArray(), uiStateType)
                                }
                            } else {
                                // 预热反序列化器缓存
                                mObjectMapper.deserializerProvider?.let {
                                    it.findTypedValueDeserializer(mObjectMapper.deserializationConfig, uiStateType, null)
                                }
                            }
                        }.run {
                            CTILog.info("【${this@CTIViewModel::class.java.simpleName}】MeasureTimeMillis findTypedValueDeserializer = $this")
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            measureTimeMillis {
                // Registration runs on the calling thread, before the page-init event below is
                // dispatched.
                CTICore.registerPage(this, _pageId)
            }.run {
                CTILog.info("【${this@CTIViewModel::class.java.simpleName}】MeasureTimeMillis registerPage = $this")
            }
            initialized = true
        }
        viewModelScope.launch {
            // Loading is shown before and hidden after the suspending dispatch when isShowLoading
            // is true.
            if (isShowLoading) showLoading()
            reportEvent(
                CTIEventFactory.createPageInitEvent(_pageName, _pageId, initParams)
            ).also {
                onResult(it)
            }
            if (isShowLoading) hideLoading()
        }
    }

    /**
     * Entry point called under the alias PageChangeFunction; its first call also starts the cache
     * observer.
     */
    @CTIEventMethod(alias = "PageChangeFunction")
    fun onPageChange(
        @CTIEventParams(alias = "state") state: JsonNode?,
        @CTIEventParams(alias = "formatType") formatType: String?,
        @CTIEventParams(alias = "autoTrackRoot") autoTrackRoot: CTIAutoTrackRoot?
    ) {
        if (!observing) {
            observing = true
            uiState.observeForever(mAsyncJsonPatchObserver)
        }
        measureTimeMillis {
            // 自动埋点刷新出错时仍先更新页面状态，再抛出异常
            try {
                // The auto-track refresh runs first; the finally block applies the state even if
                // the refresh throws, and the exception then propagates.
                autoTrackRoot?.also {
                    measureTimeMillis {
                        mCTIAutoTrackTool.refresh(it)
                    }.run {
                        CTILog.info("【${this@CTIViewModel::class.java.simpleName}】CTIAutoTrackTool【${it.formatType}】refresh measureTimeMillis = $this")
                    }
                }
            } finally {
                state?.also {
                    // Only "json_patch" is treated as a patch; any other value, including null,
                    // means state is a full state tree.
                    when (formatType) {
                        "json_patch" -> {
                            applyJsonPatch(it)
                        }
                        else -> {
                            val uiState: PageState = mObjectMapper.readValue<PageState>(state, uiStateType)
                            // lastState is set before renderState so that the observer sees a
                            // matching hash and does not write this state again.
                            lastState = uiState.hashCode() to state
                            renderState(uiState)
                        }
                    }
                }
            }
        }.run {
            CTILog.info("【${this@CTIViewModel::class.java.simpleName}】PageChangeFunction【$formatType】measureTimeMillis = $this")
        }
    }

    private fun applyJsonPatch(state: JsonNode) {
        // Does nothing when there is no current state or the patch is not a JSON array.
        if (uiState.value != null && state is org.codehaus.jackson.node.ArrayNode) {

            // 当前状态与缓存一致时直接复用缓存的 JsonNode
            val base: JsonNode = if (uiState.value?.hashCode() == lastState?.first) {
                lastState!!.second
            } else {
                mObjectMapper.readTree(mObjectMapper.writeValueAsString(uiState.value))
            }
            // The patch is applied with every CompatibilityFlags value enabled.
            val jsonNode = JsonPatch.applyPatch(state, base, EnumSet.allOf(CompatibilityFlags::class.java))
            val uiState = mObjectMapper.readValue<PageState>(jsonNode, uiStateType)
            // As on the full-state path, the hash is cached before rendering so the observer skips
            // this state.
            lastState = uiState.hashCode() to jsonNode
            renderState(uiState)
        }
    }

    /**
     * Override point called for every deserialized state; the default publishes it through
     * setUiState.
     */
    open fun renderState(state: PageState) {
        setUiState(state)
    }

    /**
     * Tracks only through the tool, without the CTIUbt fallback that trackPageViewWithoutCloud
     * has.
     */
    fun pageView() {
        trackUbtEvent("pageview", 1, "")
    }

    fun pageViewOut() {
        trackUbtEvent("pageviewOut", 2, "")
    }

    /**
     * Reverses the registrations made by onPageChange, init and the init block before the base
     * class clears.
     */
    override fun onCleared() {
        if (observing) uiState.removeObserver(mAsyncJsonPatchObserver)
        mApplication?.unregisterComponentCallbacks(mComponentCallbacks)
        mCTIAutoTrackTool.destroy()
        CTICore.unregisterPage(this)
        super.onCleared()
    }

}
