/*
 * Keeps the preference keys and read/write helpers for startup switches, which all live in one
 * SharedPrefsHelper named "startup_opt". Values written here are read elsewhere; for example,
 * UMTask reads the Umeng config JSON through getUmConfig. As a startup Task it runs only after
 * AbTestTask. Its run() forces a synchronous gray A/B result, logs it, and then starts
 * BridgeValidatorConfigurer.
 */
package com.cytavel.atlas.application.task.taskHub

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.atlas.application.task.AbTestTask
import com.cytavel.atlas.config.BridgeValidatorConfigurer
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.startup.task.Task
import java.util.Collections

class StartupOptGrayTask(private val context: Context) : Task() {

    companion object {
        /**
         * Keys are private constants exposed through getters, so readers and writers share exactly
         * the same strings.
         */
        private const val KEY_STARTUP_OPTIMIZE_ON = "app_startup_optimize_v2_on"

        fun getStartupOptimizeOnKey(): String = KEY_STARTUP_OPTIMIZE_ON

        private const val KEY_616_OPT_ON_ = "app_startup_optimize_eco_network_on"

        fun get616OptKey(): String {
            return KEY_616_OPT_ON_
        }

        private const val KEY_ANNOTATION_SERVICE_LOADER_ON = "app_load_annotation_with_service_load"

        fun getAnnotationServiceLoaderKey(): String = KEY_ANNOTATION_SERVICE_LOADER_ON

        private const val KEY_670_OPT_ON = "app_startup_optimize_670_on"

        private const val KEY_SPIT_MODULE_INIT_TASK = "app_startup_optimize_split_module_task"

        /**
         * Every accessor below goes through this with the same file name, so all of them read and
         * write one store.
         */
        fun getStartupOptPrefs(context: Context): SharedPrefsHelper {
            return SharedPrefsHelper.getInstance(context, "startup_opt")
        }

        private const val KEY_HOME_PRELOAD_ON = "app_home_preload_on"

        fun getHomePreloadKey() = KEY_HOME_PRELOAD_ON

        private const val KEY_OAID_CACHE_ON = "app_oaid_cache_enable"

        fun getOaidCacheKey() = KEY_OAID_CACHE_ON

        private const val KEY_680_OPT_ON = "app_startup_optimize_680_on"

        fun get680OptKey() = KEY_680_OPT_ON

        fun setEnvironmentOptOn(context: Context, enable: Boolean) {
            getStartupOptPrefs(context).putBoolean(getEnvironmentOptKey(), enable)
        }

        fun getEnvironmentOptKey() = KEY_ENVIRONMENT_OPT_ON

        /**
         * This is a compile-time constant, so declaring it after the getter that uses it is fine.
         */
        private const val KEY_ENVIRONMENT_OPT_ON = "app_environment_opt_on"

        private const val KEY_UM_ON = "app_um_professional_switch"

        fun getUmKey() = KEY_UM_ON

        /**
         * Stores the raw JSON string unchanged; UMTask parses it into UmProfessionalConfig when it
         * initialises crash reporting.
         */
        fun saveUmConfig(context: Context, config: String) {
            getStartupOptPrefs(context).putString(getUmKey(), config)
        }

        fun getUmConfig(context: Context): String =
            getStartupOptPrefs(context).getString(getUmKey(), "")

        fun setHomePreloadOn(context: Context, enable: Boolean) {
            getStartupOptPrefs(context).putBoolean(getHomePreloadKey(), enable)
        }

        /**
         * The OAID cache reads as off until setOaidCacheOn(context, true) has been called.
         */
        fun isOaidCacheOn(context: Context) =
            getStartupOptPrefs(context).getBoolean(getOaidCacheKey(), false)

        fun setOaidCacheOn(context: Context, enable: Boolean) {
            getStartupOptPrefs(context).putBoolean(getOaidCacheKey(), enable)
        }

        fun set616OptOn(context: Context, enable: Boolean) {
            getStartupOptPrefs(context).putBoolean(get616OptKey(), enable)
        }
    }

    private fun cacheHomeLottieAb() {
    }

    private fun cachePermissionAb() {
        // This forces a synchronous gray A/B fetch for the given IDs. The logged flag is true
        // whenever the returned versionID is anything other than the third ID.
        AbTestManager.getInstance().buildGrayEngineForceSyncAbTest("202312181019450798", "202312181019450927") {
            HbLogger.log(
                "hbdeeplink",
                "拿到开关-是否优化" + ("202312181019450933" != it.versionID)
            )
        }
    }

    /**
     * The list holds one element, so the scheduler runs this after AbTestTask. The list is
     * immutable despite its declared type, so callers must not add to it.
     */
    override fun dependsOn(): MutableList<Class<out Task>> =
        Collections.singletonList(AbTestTask::class.java)

    /**
     * The A/B fetch finishes before BridgeValidatorConfigurer starts, and a new configurer is
     * created on each run.
     */
    override fun run() {
        cacheHomeLottieAb()
        cachePermissionAb()
        BridgeValidatorConfigurer().start()
    }
}
