/*
 * Drives one page of cards. start wires this object into the CardManager, shows any given modules,
 * optionally shows cached modules, then requests modules from the network and listens for action
 * events that trigger reloads. Every module list, whatever its source, goes through applyModules,
 * which reorders it, appends a footer entry, tags it with the page key and pushes it to the
 * CardManager while PagePerformanceTracker marks each stage. Builder assembles the layout config,
 * the card manager with its nested card factories, the tracker and the page cache. build must run
 * before start, because the loader is attached only after construction.
 */
package com.cytavel.library.lego.engine

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleFactory
import com.cytavel.library.lego.core.ViewLifecycle
import com.cytavel.library.lego.engine.page.ModuleLoader
import com.cytavel.library.lego.engine.page.ModuleLoader.ModuleLoadListener
import com.cytavel.library.lego.engine.page.PageRequest
import com.cytavel.library.lego.engine.support.cache.PageCache
import com.cytavel.library.lego.helper.DependCard
import com.cytavel.library.lego.helper.DslCardHelper
import com.cytavel.library.lego.helper.DslModuleHelper
import com.cytavel.library.lego.helper.ExposeCard
import com.cytavel.library.lego.helper.FooterHelper
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.helper.grid.GridCard
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ItemProtocol
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.RequestCommand
import com.cytavel.library.lego.provider.EngineProtocolProvider
import com.cytavel.library.lego.provider.PrimaryFallbackProvider
import com.cytavel.library.lego.provider.SecondaryFallbackProvider
import com.cytavel.library.lego.support.ModuleList
import com.cytavel.library.lego.support.ModuleSorter
import com.cytavel.library.lego.support.PagePerformanceTracker
import com.cytavel.library.lego.support.PreLayoutCache
import com.cytavel.library.lego.support.expose.ExposeChecker
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.getModuleKey
import com.cytavel.library.lego.util.isLegoCallNative
import com.cytavel.library.lego.util.logWithTag
import com.cytavel.library.lego.util.matchesUrl

/**
 * Acts both as the observer of action events from the CardManager and as the command cards call to
 * reload their own data. pageKey is sent with every module request and is also passed to the page
 * cache.
 */
class Lego private constructor(
    private val cardManager: CardManager, private val cacheConfig: EngineConfig,
    private val pageLoader: PagePerformanceTracker, private val cache: PageCache, private val pageKey: String = ""
) : Observer<ActionEvent>, RequestCommand {

    /**
     * Assigned by Builder.build after construction; while it is null, network loads and card
     * reloads do nothing.
     */
    private var dataProvider: ModuleLoader? = null

    /**
     * Becomes true only once a network load returns at least one module, so an empty network
     * result still lets a later async cache result be applied.
     */
    private var dataLoaded = false

    /**
     * Passed to ModuleSorter on every apply; Builder assigns its own value, which may be null.
     */
    private var dataSupport: ModuleList? = null

    fun start(): Lego = start(null)

    /**
     * The command and destroy callback are registered before any modules are applied. The cache is
     * read before the network request so cached content can show first, and the network result
     * later replaces it with cleanCache true. A null cards list still goes through applyModules,
     * which returns early if sorting yields nothing.
     */
    fun start(
        cards: MutableList<ModuleEntity>? = null,
        fillDataSource: LegoDataSource = LegoDataSource.FILL_DATA_SOURCE
    ): Lego {
        cardManager.setRequestCommandValue(this)
        // When the card manager signals destruction, release runs.
        cardManager.destroyCallback = {
            release()
        }
        applyModules(cards, fillDataSource, true)
        if (cacheConfig.enabled) {
            loadFromCache()
        }
        loadFromNetwork()
        observeActions(this)
        return this
    }

    fun observeActions(owner: Observer<ActionEvent>) {
        //事件观察
        cardManager.observeEvents(owner)
    }

    /**
     * Acts only on native-call events. reloadList repeats the whole network load with old modules
     * cleared, and reload refreshes the single card whose key is read from the event. Any other
     * URL is ignored.
     */
    fun handleActionEvent(event: ActionEvent?) {
        if (event.isLegoCallNative()) {
            if (event.matchesUrl("legoCallNative/reloadList")) {
                loadFromNetwork()
            } else if (event.matchesUrl("legoCallNative/reload")) {
                // 处理重新加载
                val key = getModuleKey(event)
                refreshCardByKey(key)
            }
        }
    }

    // 处理卡片内请求
    override fun execute(card: ItemProtocol) {
        // Requests only this card's key. If the response has no module with that key, the card
        // still receives onDataRefresh with null data. Load errors are ignored, so the card keeps
        // its current data.
        dataProvider?.loadModules(PageRequest(pageKey, arrayOf(card.key)), object : ModuleLoadListener {
            override fun onLoadSuccess(modules: List<ModuleEntity>) {
                val entity = modules.firstOrNull { it.moduleKey == card.key }
                card.onDataRefresh(entity?.moduleData, LegoDataSource.NET_DATA_SOURCE)
            }

            override fun onLoadError(code: Int, message: String) {

            }
        })
    }

    fun refreshCardByKey(key: String?) {
        // A null or blank key, or a key with no registered card, does nothing.
        if (key.isNullOrBlank()) return
        val card = cardManager.getModule(key)
        if (card != null) {
            execute(card)
        }
    }

    /**
     * cleanCache is forwarded to applyModules and then to CardManager. The returned modules are
     * saved to the page cache even when the list is empty, and the pre-layout cache is saved after
     * them.
     */
    fun loadFromNetwork(cleanCache: Boolean = true) {
        dataProvider?.loadModules(PageRequest(pageKey), object : ModuleLoadListener {
            override fun onLoadSuccess(modules: List<ModuleEntity>) {
                // Only a non-empty result stops a later async cache result from overwriting the
                // screen.
                if (modules.size > 0) {
                    dataLoaded = true
                }
                pageLoader.markNetFinish()
                pageLoader.renderListener?.onDestroy()
                applyModules(modules, LegoDataSource.NET_DATA_SOURCE, cleanCache)
                cache.saveModules(modules)

                saveToCache()
            }

            // A failure also marks the network stage finished, then forwards the code and message
            // to the render listener and reports them.
            override fun onLoadError(code: Int, message: String) {
                pageLoader.markNetFinish()
                pageLoader.renderListener?.onEvent(code, message)

                reportNetworkError(code, message)
            }
        })
    }


    override fun onChanged(t: ActionEvent) {
        handleActionEvent(t)
    }

    /**
     * 释放资源
     */
    fun release() {
        // Any Exception thrown by the loader call or by clearing the cache is swallowed here.
        try {
            dataProvider?.load()
            cache.clear()
        } catch (ex: Exception) {
            /*no operator here */
        }
    }

    fun pause() {
        cardManager.onPause()
    }

    fun resume() {
        cardManager.onResume()
    }

    fun destroy() {
        cardManager.onDestroy()
    }

    fun saveToCache() {
        //更新缓存
        cache.savePreLayouts(PreLayoutCache.preLayouts)
    }

    /**
     * Picks one source. Modules from the engine config for this page key win; otherwise the page
     * cache is read, asynchronously when preload is on and synchronously when it is off. Every
     * path applies the result with cleanCache true.
     */
    private fun loadFromCache() {
        val cacheData = cacheConfig.config?.getModules(pageKey)
        if (cacheData.isNullOrEmpty()) {
            if (cacheConfig.preload) {
                cache.loadModulesAsync { cardList ->
                    //已经网络已获取直接过滤
                    if (dataLoaded) return@loadModulesAsync
                    applyModules(cardList, LegoDataSource.CACHE_DATA_SOURCE, true)
                }
            } else {
                applyModules(cache.loadModules(), LegoDataSource.CACHE_DATA_SOURCE, true)
            }
        } else {
            applyModules(cacheData, LegoDataSource.CACHE_DATA_SOURCE, true)
        }
    }

    /**
     * Shared pipeline for every source: the engine sees the raw list, then ModuleSorter merges it
     * against dataSupport into the final list, and the engine sees that final list. A null or
     * empty final list stops here, so none of the later tracker marks fire.
     */
    private fun applyModules(cards: List<ModuleEntity>?, dataSource: LegoDataSource, cleanCache: Boolean) {
        cardManager.engine?.onModulesLoaded(cards, dataSource)
        //数据处理 => 添加,删除的完整处理,查找定位
        val finalCards = ModuleSorter.reorderModules(dataSupport, cards?.toMutableList(), dataSource)

        // 兼容： 过滤回调
        cardManager.engine?.onModulesUnloaded(finalCards, dataSource)

        if (finalCards.isNullOrEmpty()) return
        pageLoader.markComposeFinish()
        val page = cardManager
        //footer
        if (page.recyclerView.isFooterShow()) {
            finalCards.add(ModuleEntity("_footer"))
        }

        for (info in finalCards) {
            //保存page, 避免判断page为空的情况
            info.pageKey = page.pageTag
        }

        page.bindDataSource(dataSource, cleanCache)
        // The callback receives true when the module set changed. In that case the adapters of
        // every module are collected in iteration order and handed back so the list can update its
        // count and order. markCreateViewFinish runs inside the callback, while markDispatchFinish
        // runs right after this call returns.
        page.updateModules(finalCards, dataSource, cleanCache) {
            if (it) {
                val currentAdapters = arrayListOf<BaseCard2>()
                page.forEachModule { module ->
                    currentAdapters.addAll(module.value.adapters)
                }
                logWithTag("legoPoor", "--setAdapters更新数量或排序--")
                //更新布局数量或排序
                page.hasModuleListChanged(currentAdapters)
            }
            pageLoader.markCreateViewFinish()
        }
        pageLoader.markDispatchFinish()
    }


    private fun reportNetworkError(code: Int, msg: String?) {
        // A null message is reported as an empty string.
        LegoReporter.reportBusinessEvent("lego网络异常", hashMapOf("code" to code.toString(), "msg" to (msg ?: "")))
    }

    @Suppress("DEPRECATION")
    class Builder(val recyclerView: LegoRecyclerView) {

        private var footerHolder: ViewLifecycle? = null

        private var fragment: Fragment? = null
        private var cardFactory: ModuleFactory<ItemProtocol>? = null
        private var preloadCount = 0
        private var layoutMode: Int? = null
        private var exposeHelper: ExposeChecker? = null
        private var dataProvider: ModuleLoader? = null
        private var listener: BaseEngineListener? = null
        private var pageKey = ""
        private var extras: HashMap<String, Any>? = null
        private var cacheConfig: EngineConfig? = null
        private var layoutConfig: LayoutConfig? = null
        private var dataSupport: ModuleList? = null

        fun setFragment(fragment: Fragment?): Builder {
            this.fragment = fragment
            return this
        }

        fun setFooterHolder2(footerHolder: ViewLifecycle?): Builder {
            this.footerHolder = footerHolder
            return this
        }

        fun setCardFactory(cardFactory: ModuleFactory<ItemProtocol>?): Builder {
            if (cardFactory != null) {
                // The given factory is paired with an EngineProtocolProvider inside a
                // PrimaryFallbackProvider, and wrapCardFactory later nests that result again
                // inside the default factories.
                this.cardFactory = PrimaryFallbackProvider(EngineProtocolProvider(), cardFactory)
            }
            return this
        }

        fun setPreloadCount(preloadCount: Int): Builder {
            this.preloadCount = preloadCount
            return this
        }

        fun setLayoutMode(layoutMode: Int): Builder {
            this.layoutMode = layoutMode
            return this
        }

        fun setExposeHelper(exposeHelper: ExposeChecker?): Builder {
            if (exposeHelper != null) {
                this.exposeHelper = exposeHelper
            }
            return this
        }

        fun setDataProvider(dataProvider: ModuleLoader): Builder {
            this.dataProvider = dataProvider
            return this
        }

        fun setCacheConfig(cacheConfig: EngineConfig): Builder {
            this.cacheConfig = cacheConfig
            return this
        }

        fun setListener(listener: BaseEngineListener?): Builder {
            if (listener != null) {
                this.listener = listener
            }
            return this
        }

        fun setPageKey(pageKey: String): Builder {
            this.pageKey = pageKey
            return this
        }

        fun setExtras(extras: HashMap<String, Any>?): Builder {
            if (extras != null) {
                this.extras = extras
            }
            return this
        }

        private fun createCardManager(config: LayoutConfig): CardManager {
            // Fragment, page tag and listener are applied before loadMorePage, which is called
            // even with the default preloadCount of 0.
            return CardManager(recyclerView, wrapCardFactory(cardFactory), config).apply {
                fragment?.let {
                    setFragment(it)
                }

                pageTag = pageKey
                listener?.let { engine = it }

                // 预加载
                loadMorePage(preloadCount)
            }
        }

        /**
         * Builds the factory chain. The delegate, or an EngineProtocolProvider when none was set,
         * is paired with CardFactory in a PrimaryFallbackProvider, and that pair is wrapped with
         * FooterCardFactory in a SecondaryFallbackProvider.
         */
        private fun wrapCardFactory(delegate: ModuleFactory<ItemProtocol>?): ModuleFactory<ItemProtocol> {
            //兜底
            return SecondaryFallbackProvider(
                PrimaryFallbackProvider(
                    delegate ?: EngineProtocolProvider(), CardFactory()
                ), FooterCardFactory()
            )
        }

        /**
         * Starts from the LayoutConfig defaults (V_LAYOUT, two columns, OffsetExposeChecker) and
         * overrides only the values the builder received.
         */
        private fun buildLayoutConfig(): LayoutConfig {
            val config = LayoutConfig()
            layoutMode?.let {
                config.setLayoutCode(it)
            }
            //额外数据传递
            extras?.let {
                config.extras = it
            }
            exposeHelper?.let {
                config.exposeHelper = it
            }
            return config
        }

        /**
         * The footer holder is set and the listener becomes the config's event receiver before
         * recyclerView.init. The card manager is then created from the same config. A default
         * EngineConfig is used when none was set, and the loader and dataSupport are assigned
         * after the Lego is constructed.
         */
        fun build(): Lego {
            // 初始化footer
            footerHolder?.let {
                recyclerView.setFooterHolder(it)
            }

            val layoutConfig = layoutConfig ?: buildLayoutConfig()
            layoutConfig.dataProvider = listener
            recyclerView.init(layoutConfig)

            val page = createCardManager(layoutConfig)
            val cacheConfig = cacheConfig ?: EngineConfig()
            val key = pageKey
            val loader = PagePerformanceTracker(recyclerView, key).apply {
                listener?.let {
                    this.renderListener = it
                }
            }
            val cache = PageCache(recyclerView.context, key)
            return Lego(page, cacheConfig, loader, cache, key).let {
                it.dataProvider = dataProvider
                it.dataSupport = dataSupport
                it
            }
        }

        class FooterCardFactory : ModuleFactory<ItemProtocol> {

            override fun provide(moduleEntity: ModuleEntity?): ItemProtocol? {
                return createFooterCard(moduleEntity)
            }

            /**
             * Returns FooterHelper for the _footer key and null when the entity or its dslUrl is
             * null or empty. Any other entity with a dslUrl gets a DslCardHelper.
             */
            private fun createFooterCard(moduleEntity: ModuleEntity?): ItemProtocol? {
                return if ("_footer" == moduleEntity?.moduleKey) {
                    FooterHelper()
                } else if (moduleEntity?.dslUrl.isNullOrEmpty()) null
                else DslCardHelper()
            }
        }

        class CardFactory : ModuleFactory<ItemProtocol> {

            override fun provide(moduleEntity: ModuleEntity?): ItemProtocol? {
                return createCard(moduleEntity)
            }

            /**
             * Maps moduleType 2 through 6 to card types, and type 3 passes the entity's
             * withHeader() result to DslModuleHelper. A null entity or any other type, such as 1
             * or 7, gives null.
             */
            private fun createCard(moduleEntity: ModuleEntity?): ItemProtocol? {
                return if (moduleEntity == null) null else when (moduleEntity.moduleType) {
                    2 -> ExposeCard()
                    3 -> DslModuleHelper(moduleEntity.withHeader())
                    4 -> AdBannerCard()
                    5 -> GridCard()
                    6 -> DependCard()
                    else -> null
                }
            }
        }
    }
}
