package com.cytavel.library.lego.core

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.BaseEngineListener
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LegoModule
import com.cytavel.library.lego.protocol.LegoUIVersion
import com.cytavel.library.lego.protocol.LifecycleListener
import com.cytavel.library.lego.support.ContextAware
import com.cytavel.library.lego.support.CrashGuard
import com.cytavel.library.lego.support.ModulePerformanceTracker
import com.cytavel.library.lego.util.LegoReporter
import com.cytavel.library.lego.util.isLogEnabled
import com.cytavel.library.lego.util.logLazy
import com.cytavel.library.lego.util.logWithTag

/**
 *  页面模块管理类，管理页面所有模块渲染
 *  相当于一个页面
 */
abstract class ModuleManager<T : LegoModule> constructor(
    parentView: LegoRecyclerView,
    private var moduleProvider: ModuleFactory<T>
) : LifecycleObserver, ItemConsumer<T> {

    var fragment: Fragment? = null
    var engine: BaseEngineListener? = null

    var destroyCallback: (() -> Unit)? = null

    private var lifecycleEvent: Lifecycle.Event? = null

    val recyclerView = parentView

    protected val lifecycleListeners: MutableList<LifecycleListener> = mutableListOf()

    /// 当前模块Map，通过模块Key索引该模块
    protected val moduleMap: LinkedHashMap<String, T> = LinkedHashMap()
    protected var modules: MutableList<T>? = null
        private set

    var refreshStrategy =
        LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE

    /**
     * 配置模块数量上限
     */
    protected open var moduleLimit = 99

    protected open val eventData: MutableLiveData<ActionEvent> by lazy {
        MutableLiveData<ActionEvent>()
    }

    protected val context: Context = parentView.context

    /**
     * The manager watches the lifecycle only when hosted by an AppCompatActivity. With any other
     * context, onResume, onPause, onStop and onDestroy run only if called directly.
     */
    init {
        (context as? AppCompatActivity)?.apply {
            lifecycle.addObserver(this@ModuleManager)
        }
    }

    /**
     * 更新当前所有模块数据
     */
    open fun updateModules(
        netModules: List<ModuleEntity>,
        legoDataSource: LegoDataSource,
        refreshExisting: Boolean,
        currentModulesCallback: (Boolean) -> Unit
    ) {
        // Snapshot the keys in their current order before anything is removed, so
        // hasModuleListChanged can compare old and new by position.
        val oldModuleKeys = mutableListOf<String?>()
        modules?.forEach { oldModuleKeys.add(it.key) }
        val newModules = mutableListOf<ModuleEntity>()
        // The page key comes from the first entity. An empty list gives "", and that key is also
        // used to load and save the ignored modules.
        val pageKey = resolvePageKey(netModules)

        //新的模块列表，剔除异常模块 LegoProtect start
        val ignoredCrash = CrashGuard.loadIgnoredModules(context, pageKey)

        // Entities whose moduleKey is in the page's ignored list are dropped before any diffing,
        // so such a module is never created and an existing one is removed as deleted.
        if (ignoredCrash.isNullOrEmpty()) {
            newModules.addAll(netModules)
        } else {
            logLazy { "LegoProtect 被忽略的模块 $ignoredCrash" }
            newModules.addAll(netModules.filter { entity ->
                ignoredCrash.none { it == entity.moduleKey }
            })
        }
        //LegoProtect end


        //>>>>>>>>>>>>>处理不在新模块数据源的模块
        //拷贝一份用于保存新增的模块
        val tempMap = HashMap(moduleMap)
        val addModules = mutableListOf<ModuleEntity>()
        //数据是一次性处理
        val isFirstTime = tempMap.isEmpty()
        // An empty moduleMap counts as the first load: every entity is treated as new and nothing
        // is deleted or refreshed as existing.
        if (isFirstTime) {
            addModules.addAll(newModules)
        } else {
            //从新模块列表把新增的模块保存，移除数据源没有的模块
            newModules.forEach { entity ->
                if (tempMap.keys.none { it == entity.moduleKey }) {
                    addModules.add(entity)
                }
            }

            // 数据源不存在的模块
            val deletedKeys = newModules
                .map { it.moduleKey ?: "" }
                .let { newModuleKeys ->
                    tempMap.keys.filter { oldKey ->
                        //删除数据源不存在的模块
                        !newModuleKeys.contains(oldKey)
                    }
                }

            // Deletion runs before creation, so a removed module is destroyed and detached from
            // the engine before new modules are accepted.
            deletedKeys.forEach { deletedKey ->
                val deletedModule = tempMap.remove(deletedKey)
                deletedModule?.let { removeModule(it) }
            }

        }
        // When any module is ignored, every newly created module gets the context attached through
        // attachContext.
        val hasIgnoredModules = CrashGuard.ignoredModules.size > 0
        for (moduleEntity in addModules) {
            // An entity without a moduleKey cannot be indexed, so it is skipped and never created.
            val moduleEntityKey = moduleEntity.moduleKey ?: continue
            val module = moduleProvider.provide(moduleEntity)
            module?.also {
                tempMap[moduleEntityKey] = it
                it.key = moduleEntityKey
                // A missing uiVersion falls back to VERSION_1.
                it.uiVersion = moduleEntity.uiVersion ?: LegoUIVersion.VERSION_1.version
                it.pageKey = pageKey
                it.setNeedCache(moduleEntity.needCache ?: false)
                val moduleName = moduleEntity.moduleName
                val performance = ModulePerformanceTracker(
                    moduleEntityKey, moduleName, context, pageKey
                )
                it.performance = performance
                //如果出现异常模块，将context 绑定到需要拦截的模块上
                if (hasIgnoredModules) {
                    attachContext(it)
                }
                // With logging enabled the exception is rethrown. Otherwise it is reported and the
                // initial refresh for this module is skipped.
                try {
                    accept(it)
                    performance.setModuleId(it.id)
                    performance.onDataReady()
                } catch (e: Exception) {
                    if (isLogEnabled()) {
                        throw e
                    }
                    e.printStackTrace()
                    performance.onInitError(e)
                    return@also
                }
                if (refreshStrategy ==
                    LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE
                ) {
                    refreshModule(it, moduleEntity, legoDataSource)
                }
            }
        }
        // 不是一次性加入模块，则刷新当前已经渲染的模块
        if (!isFirstTime) {
            // 刷新存量模块数据
            for (moduleEntity in newModules) {
                // Entities equal to one just created were already refreshed above, so only
                // existing modules are refreshed here.
                if (!addModules.contains(moduleEntity)) {
                    val moduleEntityKey = moduleEntity.moduleKey ?: continue
                    val oldModule = tempMap[moduleEntityKey] ?: continue
                    oldModule.setNeedCache(moduleEntity.needCache ?: false)
                    if (refreshExisting) {
                        oldModule.refresh()
                    }
                    if (refreshStrategy ==
                        LayoutConfig.DataRefreshStrategy.AFTER_MODULE_CREATE
                    ) {
                        refreshModule(oldModule, moduleEntity, legoDataSource)
                    }
                }
            }
        }
        // Rebuild in the entity order of newModules so that iteration and index access follow the
        // latest data. Keys with no created module are left out.
        val newOrderedModules = LinkedHashMap<String, T>()
        for (moduleEntity in newModules) {
            moduleEntity.moduleKey?.also {
                tempMap[it]?.also { m ->
                    newOrderedModules[it] = m
                }
            }
        }
        //确保模块有序
        orderedModules = newOrderedModules
        this.modules = newOrderedModules.values.toMutableList()

        // 判断现在模块列表是否有变化
        val listChanged = hasModuleListChanged(oldModuleKeys)
        currentModulesCallback(listChanged)
        // With AFTER_ALL_MODULES_NOTIFY, data is dispatched only after currentModulesCallback has
        // seen the final list.
        if (refreshStrategy ==
            LayoutConfig.DataRefreshStrategy.AFTER_ALL_MODULES_NOTIFY
        ) {
            for (entity in newModules) {
                val moduleEntityKey = entity.moduleKey ?: continue
                val module = tempMap[moduleEntityKey] ?: continue
                refreshModule(module, entity, legoDataSource)
            }
        }
        // The ignored set is written back under the same page key it was loaded with.
        CrashGuard.saveIgnoredModules(context, ignoredCrash, pageKey)
        onModulesUpdated()
    }

    private var orderedModules: LinkedHashMap<String, T>? = null

    open fun forEachModule(action: (Map.Entry<String, T>) -> Unit) {
        orderedModules?.forEach { action(it) }
    }

    open fun getModule(key: String): T? {
        return orderedModules?.get(key)
    }

    /**
     * Returns null only before the first update. An index out of range throws.
     */
    open fun getModuleAt(index: Int): T? {
        return modules?.get(index)
    }

    open fun getLastModule(): T? {
        return modules?.lastOrNull()
    }

    open fun getModuleCount(): Int {
        return modules?.size ?: 0
    }

    protected open fun onModulesUpdated() {}

    protected open fun onModuleResumed() {}

    protected open fun onModulePaused() {}

    protected open fun onModuleRemoved(module: T) {}

    fun observeEvents(observer: Observer<ActionEvent>) {
        if (context is AppCompatActivity) {
            try {
                eventData.observe(context, observer)
            } catch (e: Exception) {
                if (isLogEnabled()) {
                    throw e
                }
                e.printStackTrace()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        // Each handler ignores a repeat of the last recorded event, so a duplicate callback does
        // not notify the listeners twice.
        if (lifecycleEvent != Lifecycle.Event.ON_RESUME) {
            lifecycleEvent = Lifecycle.Event.ON_RESUME
        } else {
            return
        }
        // ON_RESUME maps to onStart, ON_PAUSE to onSuccess and ON_STOP to onError on each
        // LifecycleListener.
        for (lifecycleListener in lifecycleListeners) {
            lifecycleListener.onStart()
        }
        onModuleResumed()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        if (lifecycleEvent != Lifecycle.Event.ON_DESTROY) {
            lifecycleEvent = Lifecycle.Event.ON_DESTROY
        } else {
            return
        }
        val activity = context as? AppCompatActivity
        // Unregister first so the activity no longer holds this manager once it is destroyed.
        activity?.lifecycle?.removeObserver(this)
        //销毁所有模块数据，避免内存不释放
        moduleMap.values.forEach {
            val eventObserver = it.eventObserver
            // Detach each module's observer from the shared LiveData before the module is
            // destroyed.
            if (eventObserver != null) {
                removeEventObserver(eventObserver)
            }
            it.onDetachPage()
            it.onDestroy()
        }
        orderedModules?.clear()
        modules?.clear()
        moduleMap.clear()
        destroyCallback?.invoke()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (lifecycleEvent != Lifecycle.Event.ON_PAUSE) {
            lifecycleEvent = Lifecycle.Event.ON_PAUSE
        } else {
            return
        }
        for (lifecycleListener in lifecycleListeners) {
            lifecycleListener.onSuccess()
        }
        onModulePaused()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (lifecycleEvent != Lifecycle.Event.ON_STOP) {
            lifecycleEvent = Lifecycle.Event.ON_STOP
        } else {
            return
        }
        for (lifecycleListener in lifecycleListeners) {
            lifecycleListener.onError()
        }
    }

    private fun extractItems(entity: ModuleEntity): Any? {
        return if (entity.moduleData is Map<*, *>) {
            // This removes "items" from the entity's own map, so the extras set afterwards no
            // longer contain it. A Map that is not a HashMap yields null.
            val allData = entity.moduleData as? HashMap<String, Any?>
            allData?.remove("items")
        } else {
            null
        }
    }

    private fun refreshModule(
        module: T,
        entity: ModuleEntity,
        legoDataSource: LegoDataSource
    ) {
        // A missing dslUrl becomes "".
        module.dslUrl = entity.dslUrl ?: ""
        module.trackParam = entity.trackParam
        val performance = module.performance
        performance?.onStart()
        // A failure in one module's refresh is reported to its tracker. Outside logging mode it
        // does not stop the other modules.
        try {
            dispatchData(entity, module, legoDataSource)
            module.afterDataRefresh()
            performance?.onStop()
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            }
            e.printStackTrace()
            performance?.onError(e)
        }
    }

    /**
     * 移除模块，通知引擎并销毁模块
     *
     * @param module 移除的模块
     */
    private fun removeModule(module: T) {
        val key = module.key
        logWithTag("legolego", "删除模块", key)
        moduleMap.remove(key)
        orderedModules?.remove(key)
        modules?.indexOfFirst { it.key == key }?.let {
            if (it >= 0 && it < modules!!.size) {
                modules!!.removeAt(it)
            }
        }
        onModuleRemoved(module)
        engine?.onModuleDetached(module)
        module.onDetachPage()
        module.onDestroy()
    }

    private fun removeEventObserver(eventObserver: Observer<ActionEvent>) {
        try {
            eventData.removeObserver(eventObserver)
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            }
            e.printStackTrace()
            LegoReporter.logException(e)
        }
    }

    private fun dispatchData(
        entity: ModuleEntity,
        module: T,
        legoDataSource: LegoDataSource
    ) {
        when (entity.moduleType) {
            2 -> {
                module.onDataRefresh(entity.moduleData, legoDataSource)
            }
            // Type 3 modules receive only the "items" value as data. The rest of the map goes to
            // extraAttribute.
            3 -> {
                val items = extractItems(entity)
                module.extraAttribute.setExtras(entity.moduleData as? HashMap<String, Any?>)
                module.onDataRefresh(items, legoDataSource)
            }
            else -> {
                module.onDataRefresh(entity.moduleData, legoDataSource)
            }
        }
    }

    private fun resolvePageKey(netModules: List<ModuleEntity>): String {
        return netModules.getOrNull(0)?.pageKey ?: ""
    }

    private fun hasModuleListChanged(oldModuleKeys: MutableList<String?>): Boolean {
        //判断列表是否改变
        val oldSize = oldModuleKeys.size ?: 0
        val newSize = modules?.size ?: 0
        if (oldSize != newSize) {
            return true
        } else {
            for (i in 0 until oldSize) {
                // Null old keys are skipped. For example, old [a, b] and new [a, c] count as
                // changed, while old [null, b] and new [x, b] do not.
                if (oldModuleKeys[i] != null && oldModuleKeys[i] != modules?.get(i)?.key) {
                    logWithTag("legolego", "列表变了", oldModuleKeys[i])
                    return true
                }
            }
        }
        return false
    }

    private fun attachContext(it: T) {
        try {
            if (it is ContextAware) {
                it.attach(context)
            }
        } catch (e: Exception) {
            if (isLogEnabled()) {
                throw e
            }
            e.printStackTrace()
        }
    }
}
