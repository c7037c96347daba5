/*
 * A ModuleManager for a nested list that takes its event LiveData, layout config and page key from
 * the owning ItemProtocol. Each extracted module is added once per key and gets the next id from
 * the counter exposed as moduleLimit. It is then wired to the shared event data, observers and
 * lifecycle listeners, created, and reported to the engine. After each update, every module's
 * itemCount is recorded in insertion order.
 */
package com.cytavel.library.lego.core

import androidx.lifecycle.MutableLiveData
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ItemProtocol
import com.cytavel.library.lego.protocol.ModuleEntity
import com.cytavel.library.lego.protocol.PageInfo
import com.cytavel.library.lego.support.PreLayoutCache

class SubCardManager(
    parentView: LegoRecyclerView,
    moduleProvider: ModuleFactory<ModuleEntity>,
    card: ItemProtocol,
    private var pageInfo: PageInfo? = null
) : ModuleManager<ModuleEntity>(parentView, moduleProvider) {

    private val moduleItemCounts: LinkedHashMap<ModuleEntity, Int> = LinkedHashMap()
    private var idCounter = 1
    /**
     * When the card supplies no LiveData, a new one is created here.
     */
    private val eventData2: MutableLiveData<ActionEvent> =
        card.eventData ?: MutableLiveData()
    private val layoutConfig: LayoutConfig? = card.layoutConfig
    private val pageKey: String = card.pageKey

    private fun registerInitialModules() {
        modules?.forEach {
            moduleItemCounts[it] = it.itemCount
        }
    }

    override val eventData: MutableLiveData<ActionEvent>
        get() = eventData2

    override var moduleLimit: Int
        get() = idCounter
        set(value) {
            idCounter = value
        }

    override fun extractItems(module: ModuleEntity) {
        addModule(module)
    }


    override fun onModulesUpdated() {
        super.onModulesUpdated()
        registerInitialModules()
    }

    private fun attachExtension(module: ModuleEntity) {
        if (module is Extensible) {
            // Only Extensible modules get a PreLayoutCache. Its engine is the loadStrategy, or
            // null when layoutConfig is null.
            module.extension = PreLayoutCache(context, module).apply {
                setEngine(layoutConfig?.loadStrategy)
            }
        }
    }

    private fun addModule(card: ModuleEntity) {
        // A duplicate key returns early, so the first module for that key keeps its id and wiring.
        if (moduleMap.keys.contains(card.key)) {
            return
        }
        // The module takes the current counter value, and then the counter advances. Starting from
        // 1, the first module gets id 1 and the next gets id 2.
        card.id = moduleLimit++
        card.pageKey = pageKey
        card.onAttachPage(recyclerView)
        attachExtension(card)
        moduleMap[card.key] = card
        card.attachData(pageInfo)
        val eventData = eventData
        card.eventData = eventData
        card.eventObserver?.also {
            observeEvents(it)
        }
        card.lifeCircleListener?.also {
            lifecycleListeners.add(it)
        }
        card.onCreate()
        engine?.onModuleAttached(card)
    }
}
