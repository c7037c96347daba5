/*
 * Manages the modules shown in a LegoRecyclerView. accept and onModuleAdded both route to
 * insertModule, which wires a new module to this manager, registers it by key, creates it and,
 * under the AFTER_CREATE notify strategy, pushes its adapters into the view. A load-more listener
 * and an exposure listener are attached as scroll listeners during construction. The exposure
 * listener follows the resume, pause and destroy callbacks, and onDestroy tears both down. Set the
 * request command before inserting modules, because each module receives the value current at its
 * insertion.
 */
package com.cytavel.library.lego.core

import androidx.lifecycle.LifecycleObserver
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ChangeListener
import com.cytavel.library.lego.protocol.ItemProtocol
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoModule
import com.cytavel.library.lego.protocol.RequestCommand
import com.cytavel.library.lego.support.PreLayoutCache
import com.cytavel.library.lego.support.expose.ExposeScrollListener

class CardManager(
    recyclerView: LegoRecyclerView,
    moduleProvider: ModuleFactory<ItemProtocol>,
    val layoutConfig: LayoutConfig
) : ModuleManager<ItemProtocol>(recyclerView, moduleProvider),
    LifecycleObserver, ChangeListener {
    /**
     * Copied into each module inside insertModule, so reassigning it later does not reach modules
     * already inserted.
     */
    private var requestCommand: RequestCommand? = null

    private var exposeListener: ExposeScrollListener? = null

    /**
     * Built during property initialization, which runs before the init block registers it. Its
     * preLoadNum comes from loadMorePage, and bindDataSource enables it.
     */
    private val loadMoreListener = OnLoadMoreScrollerListener(recyclerView, this)

    var pageTag: String? = ""

    init {
        recyclerView.addOnScrollListener(loadMoreListener)
        initExposeListener()
    }

    private fun addLoadEndCallback(loadMoreCard: LoadMoreCard) {
        loadMoreCard.setLoadMoreCallback(object :
            LoadMoreCallback {
            override fun onLoadMore() {
                // When the card requests load-more, the view's footer is detached through loadEnd.
                recyclerView.loadEnd()
            }
        })
    }

    private fun insertModule(module: ItemProtocol) {
        val key = module.key

        // A duplicate key returns silently and keeps the existing module, and no id is consumed.
        if (moduleMap.keys.contains(key)) {
            return
        }
        // each module gets the next sequential id
        val moduleId = moduleLimit++
        module.id = moduleId
        module.setChangeLister(this)
        module.setRequestCommand(requestCommand)
        module.layoutConfig = layoutConfig
        attachLoadEndIfNeeded(module)
        module.onAttachPage(recyclerView)
        module.onAttachFragment(fragment)
        attachExtension(module)
        module.createAdapters(layoutConfig)
        // The module enters moduleMap only after createAdapters returns, so an exception before
        // this leaves no entry.
        moduleMap[key] = module
        module.eventData = eventData
        module.eventObserver?.let { observeEvents(it) }
        module.lifeCircleListener?.let { lifecycleListeners.add(it) }
        module.onCreate()
        engine?.onModuleAttached(module)
        // Adapters are added here only under AFTER_CREATE; under any other strategy this method
        // leaves them out of the view.
        if (LayoutConfig.ModuleNotifyStrategy.AFTER_CREATE == layoutConfig.notifyStrategy) {
            recyclerView.addAdapters(module.adapters)
            module.afterAddAdapters()
        }
    }

    private fun attachExtension(module: ItemProtocol) {
        // Only Extensible modules get a PreLayoutCache; the extension of any other module is left
        // as it is.
        if (module is Extensible) {
            module.extension = PreLayoutCache(
                context,
                module
            ).apply {
                setEngine(layoutConfig.loadStrategy)
            }
        }
    }

    private fun attachLoadEndIfNeeded(module: ItemProtocol) {
        if (module is LoadMoreCard) {
            addLoadEndCallback(module)
        }
    }

    private fun initExposeListener() {
        // The null check keeps repeated calls from registering a second exposure listener.
        if (exposeListener == null) {
            exposeListener = ExposeScrollListener(
                recyclerView,
                this
            )
            recyclerView.addOnScrollListener(exposeListener!!)
        }
    }

    fun loadMorePage(preNum: Int) {
        loadMoreListener.preLoadNum = preNum
    }

    override fun onPageAdded(card: ItemProtocol) {

    }

    override fun onPageChanged(card: ItemProtocol, page: Int) {}

    fun onModuleAdded(module: LegoModule) {
        accept(module as ItemProtocol)
    }

    fun setRequestCommandValue(requestCommand: RequestCommand?) {
        this.requestCommand = requestCommand
    }

    /**
     * Passes the list to setAdapters, which delegates to the controller's addItems.
     */
    fun hasModuleListChanged(adapters: List<BaseCard2>) {
        recyclerView.setAdapters(adapters)
    }

    override fun onModuleResumed() {
        super.onModuleResumed()
        exposeListener?.onResume()
    }

    override fun onModulePaused() {
        super.onModulePaused()
        exposeListener?.onPause()
    }

    /**
     * Runs the superclass teardown first, then stops exposure and load-more. Finally it removes
     * every scroll listener on the view, including ones added elsewhere.
     */
    override fun onDestroy() {
        super.onDestroy()
        exposeListener?.onDestroy()
        loadMoreListener.detachLayoutListener()
        recyclerView.clearOnScrollListeners()
    }

    fun findModuleById(id: Int): ItemProtocol? {
        // The id is used as an adapter position. If no card is there, the lookup searches for
        // module id 0.
        val moduleId = recyclerView.findAdapterPosition(id)?.cardId ?: 0
        return moduleMap.values.firstOrNull { it.id == moduleId }
    }

    override fun accept(item: ItemProtocol) {
        insertModule(item)
    }

    override fun onModuleRemoved(module: ItemProtocol) {
        super.onModuleRemoved(module)
        // Adapters are taken out of the view only for the stagger engine or a layout with columns.
        if (LayoutConfig.LayoutEngine.STAGGER_RV == layoutConfig.layoutEngine
            || layoutConfig.hasColumns()
        ) {
            recyclerView.removeAdapters(module.adapters)
        }
    }

    fun bindDataSource(data: LegoDataSource, flag: Boolean) {
        // Load-more stays disabled until the first data source is bound.
        loadMoreListener.loadMoreEnabled = true
        exposeListener?.onDataSourceLoaded(data)
    }
}
