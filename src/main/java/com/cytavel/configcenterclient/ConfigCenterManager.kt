/*
 * Entry point of the config client: init makes one process-wide instance, which opens the database
 * repository and hands out one cached accessor per module code, with the abTest and grayRelease
 * tweak views built on those accessors. applyConfig has to come before any update, because it
 * stores the configuration, registers the condition matchers by name and starts updating the
 * configured modules. Listeners wait per module until notifyModuleListeners reports an outcome to
 * them.
 */
package com.cytavel.configcenterclient

import android.content.Context
import com.cytavel.configcenterclient.abtest.AbTweakFacade
import com.cytavel.configcenterclient.abtest.AbTweaksImpl
import com.cytavel.configcenterclient.abtest.AbValueMatcher
import com.cytavel.configcenterclient.abtest.PercentMatcher
import com.cytavel.configcenterclient.abtest.TweakMatcher
import com.cytavel.configcenterclient.abtest.a.MultipleAbValueStrategy
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.configcenterclient.repository.db.ModuleConfigAccessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 配置主类
 */
class ConfigCenterManager(private val context: Context) {


    /**
     * Set by initRepository in the constructor, so every later method can use it.
     */
    lateinit var repository: DbConfigRepository
    private var configuration: ConfigCenterConfig? = null
    private val initMessage = "ConfigCenterManager init,"
    /**
     * Matchers keyed by getName(); a later entry with the same name replaces the earlier one.
     */
    private val tweakMap: ConcurrentMap<String, TweakMatcher> = ConcurrentHashMap()
    /**
     * One accessor per module code; it is a plain map, so all access goes through the lock in
     * getModuleTweak.
     */
    private val moduleTweaks: MutableMap<String, ConfigAccessor> = LinkedHashMap()
    private val moduleListeners: ConcurrentMap<String, MutableList<ConfigListener>> = ConcurrentHashMap()

    /**
     * Created on first use from the abTest module's accessor; repository is already set by then.
     */
    val abTweaks: TweakFactory by lazy {
        AbTweaksImpl(context, "abTest", getModuleTweak("abTest"))
    }

    val greyTweaks: TweakProvider by lazy {
        AbTweakFacade(context, "grayRelease", getModuleTweak("grayRelease"))
    }

    init {
        initRepository()
    }

    fun getTweak(name: String): TweakMatcher? = tweakMap[name]

    /** The A/B tweaks of the "abTest" module. */
    fun getABTest(): TweakFactory = abTweaks

    fun getAbTest(): TweakFactory = abTweaks

    /** The gray release switches of the "grayRelease" module. */
    fun getGrayRelease(): TweakProvider = greyTweaks

    /**
     * 应用配置信息，注册匹配器并开始更新模块
     */
    fun applyConfig(config: ConfigCenterConfig) {
        this.configuration = config
        ConfigLogger.setEnabled(config.enabled)

        config.run {
            val percentMatcher = PercentMatcher()
            val abValueMatcher = AbValueMatcher()
            val mulAbValueC = MultipleAbValueStrategy()
            tweakMap[percentMatcher.getName()] = percentMatcher
            tweakMap[abValueMatcher.getName()] = abValueMatcher
            tweakMap[mulAbValueC.getName()] = mulAbValueC
            // Custom matchers go in after the three built-ins, so one that shares a built-in's
            // name replaces it; a null name throws.
            for (item in conditionMatchers) tweakMap[item.getName()!!] = item
        }
        // configuration was set just above, so createUpdater returns non-null here.
        createUpdater()!!.update(config.clientInfo.modules)
    }

    fun addModuleListener(moduleCode: String, moduleConfigListener: ConfigListener) {
        // getOrPut on a ConcurrentMap puts at most one list per module.
        moduleListeners.getOrPut(moduleCode) { CopyOnWriteArrayList() }.add(moduleConfigListener)

        val updater = createUpdater()
        // A null updater means applyConfig has not run, so the listener is reset at once.
        // UN_UPDATED and UPDATING leave it waiting for notifyModuleListeners. In every case the
        // listener stays registered.
        when (updater?.getModuleUpdateState(moduleCode)) {
            ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS -> moduleConfigListener.refresh()
            ConfigUpdater.ModuleUpdateState.UPDATE_FAILED, null-> moduleConfigListener.reset()
            else -> {}
        }
    }


    fun notifyModuleListeners(moduleCode: String, isSuccess: Boolean) {
        // 遍历副本，以便在通知时从列表中移除监听器
        moduleListeners[moduleCode]?.toList()?.forEach {
            // Each listener is removed before it is called, so it hears one outcome and must be
            // added again to hear the next.
            moduleListeners[moduleCode]!!.remove(it)
            if (isSuccess) it.refresh() else it.reset()
        }
    }

    fun getModuleTweak(moduleCode: String): ConfigAccessor {
        // The lock makes getOrPut atomic, so concurrent callers asking for one code get the same
        // accessor.
        synchronized(moduleTweaks) {
            return moduleTweaks.getOrPut(moduleCode) { ModuleConfigAccessor(moduleCode, repository) }
        }
    }

    /** The module's values, as getModuleTweak gives them. */
    fun getModule(moduleCode: String): ConfigAccessor = getModuleTweak(moduleCode)

    fun getModuleConfig(moduleCode: String): ConfigAccessor = getModuleTweak(moduleCode)

    fun getConfig(moduleCode: String): ConfigAccessor = getModuleTweak(moduleCode)

    fun refreshModule(moduleCode: String) {
        // Does nothing before applyConfig, because createUpdater is null then.
        createUpdater()?.update(arrayOf(moduleCode))
    }

    /**
     * Asks ConfigUpdaterImpl.create with the stored configuration and repository on each call;
     * returns null until applyConfig runs.
     */
    private fun createUpdater() = configuration?.let { config ->
        ConfigUpdaterImpl.create(config, repository)
    }

    private fun initRepository() {
        repository = DbConfigRepository(context)
        repository.createDatabase()
    }

    companion object {
        private var instance: ConfigCenterManager? = null

        /**
         * Global switch read by isEnabled; it is separate from the config's enabled flag, which
         * applyConfig passes to ConfigLogger.
         */
        private var enabled = true

        //默认json序列化器
        private val defaultTracker:JsonSerializer = GsonSerializer()

        @JvmStatic
        fun init(context: Context) {
            // Once an instance exists, later calls keep it and ignore their context.
            if (instance == null) {
                synchronized(ConfigCenterManager::class.java) {
                    instance = ConfigCenterManager(context)
                }
            }
        }

        @JvmStatic
        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        @JvmStatic
        fun isEnabled() = enabled

        /** Tweaks are kept in memory once resolved. */
        @JvmStatic
        fun isMemoryCacheEnabled() = true

        /**
         * The instance that init created, as the Kotlin callers reach its module tweaks
         * (getModuleTweak); not static for Java, where getAbTweaks() is the instance's abTweaks.
         */
        fun getAbTweaks(): ConfigCenterManager = getInstance()

        @JvmStatic
        fun getInstance(): ConfigCenterManager {
            // Fails fast when init has not run.
            if (instance == null) {
                throw RuntimeException("调用getInstance()方法之前必须调用init 方法初始化ConfigCenterManager")
            }
            return instance!!
        }

        /**
         * 获取默认序列化
         */
        fun getDefaultTracker(): JsonSerializer{
            return defaultTracker
        }
    }
}
