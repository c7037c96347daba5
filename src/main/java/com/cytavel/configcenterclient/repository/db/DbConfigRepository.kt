/*
 * Stores module configs in a Room database and caches computed tweak results by module code and
 * config code. createDatabase must run first, because every other method reaches the database
 * through the lateinit configCenterDatabase. updateModule applies server changes in a background
 * transaction and reports the outcome only through an UpdateListener. The read methods query
 * synchronously on the calling thread. A saved tweak result carries an md5 of its config text, and
 * resolveConfig reuses it only while that md5 still matches.
 */
package com.cytavel.configcenterclient.repository.db

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.CoroutineScopeHolder
import com.cytavel.configcenterclient.Md5Utils
import com.cytavel.configcenterclient.abtest.b.TweakCache
import com.cytavel.configcenterclient.containsModuleKey
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import kotlinx.coroutines.launch

class DbConfigRepository(
    private val context: Context
) : ConfigRepository {

    companion object {
        private const val TAG = "DbConfigRepository"
    }

    /**
     * Upgrades schema 1 to 2. Existing rows get grayVersion 0, and the new index on moduleCode and
     * grayVersion serves the version lookup by module.
     */
    private val migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE configItems ADD COLUMN grayVersion INTEGER NOT NULL DEFAULT 0")
            database.execSQL("CREATE INDEX IF NOT EXISTS index_moduleCode_grayVersion ON configItems(moduleCode, grayVersion)")
        }
    }
    lateinit var configCenterDatabase: ConfigCenterDatabase

    @Volatile
    private var dirty = false

    /**
     * Groups version rows into a map from moduleCode to a map of keyCode to grayVersion, keeping
     * query order. For example, rows (m1,a,2), (m1,b,0) and (m2,a,1) give {m1={a=2,b=0},
     * m2={a=1}}. A requested module with no rows is absent from the result.
     */
    fun getModuleVersions(moduleCodes: List<String>): Map<String, Map<String, Int>> {
        val versions = LinkedHashMap<String, MutableMap<String, Int>>()
        configCenterDatabase.configDao().getConfigVersions(moduleCodes).forEach {
            val moduleCode = it.moduleCode
            val keyCode = it.keyCode
            val grayVersion = it.grayVersion
            versions.getOrPut(moduleCode) { LinkedHashMap() }[keyCode] = grayVersion
        }
        return versions
    }

    // Returns the cached tweak result if its md5 still matches the config text, otherwise drops the stale entry
    private fun readCachedResult(
        repository: DbConfigRepository,
        moduleCode: String,
        configCode: String,
        configText: String
    ): String? {
        val tweakResult = repository.configCenterDatabase.tweakDao().getTweak(moduleCode, configCode)
        if (tweakResult != null && tweakResult.md5 == Md5Utils.md5(configText)) {
            if (ConfigLogger.isEnabled()) {
                ConfigLogger.debug(
                    TAG,
                    "发现 模块:$moduleCode - 配置:$configCode 的计算缓存 =》直接返回实验结果${tweakResult.result}"
                )
            }
            return tweakResult.result
        } else if (tweakResult != null) {
            ConfigLogger.debug(
                TAG,
                "缓存失效，删除缓存结果"
            )
            repository.configCenterDatabase.tweakDao()
                .deleteTweak(moduleCode, configCode)
        }
        return null
    }

    /**
     * A null result means there is either no cache entry or only a stale one. The caller then
     * computes the result itself and can store it with saveTweakResult.
     */
    fun resolveConfig(moduleCode: String, configCode: String, configText: String): String? {
        var result: String? = null
        // The transaction makes the cache read, the md5 comparison and any delete of a stale entry
        // one atomic unit.
        configCenterDatabase.runInTransaction {
            result = readCachedResult(this, moduleCode, configCode, configText)
        }

        if (result == null && ConfigLogger.isEnabled()) {
            ConfigLogger.debug(
                TAG,
                "未发现 模块:$moduleCode - 配置:$configCode 的计算缓存 =》开始实时计算实验条件"
            )
        }
        return result
    }

    /**
     * Must run before any other method. allowMainThreadQueries lets the synchronous DAO calls in
     * this class run on the main thread, and the migration carries version 1 databases forward.
     */
    fun createDatabase() {
        val current = System.currentTimeMillis()
        configCenterDatabase = Room.databaseBuilder(
            context.applicationContext,
            ConfigCenterDatabase::class.java,
            "configCenter.db"
        ).allowMainThreadQueries()
            .addMigrations(migration)
            .build()

        val after = System.currentTimeMillis()
        if (ConfigLogger.isEnabled()) {
            ConfigLogger.debug(
                TAG,
                " create configCenter database wasted ${after - current} million seconds"
            )
        }
    }

    @Synchronized
    fun updateModule(moduleInfo: ModuleItem, updateListener: ConfigRepository.UpdateListener) {
        val data = moduleInfo.data
        val coroutineScope = CoroutineScopeHolder.scope
        coroutineScope.launch {
            try {
                // Room rolls back the whole transaction if any write throws, so a module is
                // applied completely or not at all. The catch then marks the repository dirty and
                // reports failure.
                configCenterDatabase.runInTransaction {
                    updateConfigs(this@DbConfigRepository, data, updateListener, moduleInfo)
                }
            } catch (e: Exception) {
                ConfigLogger.warn(
                    TAG,
                    "update module${moduleInfo.moduleCode} failed "
                )
                e.printStackTrace()
                this@DbConfigRepository.setDirty(true)
                updateListener.onFailure()
            }
        }
    }

    /**
     * Runs inside updateModule's transaction. A null list changes nothing but still reports
     * success. The module row is upserted once per config item, so a null or empty list leaves the
     * module row unwritten.
     */
    private fun updateConfigs(
        repository: DbConfigRepository,
        list: List<ConfigItem>?,
        updateListener: ConfigRepository.UpdateListener,
        item: ModuleItem
    ) {
        val configDao = repository.configCenterDatabase.configDao()
        val moduleDao = repository.configCenterDatabase.moduleDao()
        list?.forEach {
            // Each server item is stamped with the owning module's code before it is written.
            it.moduleCode = item.moduleCode
            val keyType = it.keyType
            moduleDao.insertModules(item)
            // "insert" and "update" both map to an upsert, and "delete" removes the row matching
            // the entity's primary key. Any other action writes nothing.
            when (it.actionCode) {
                "insert", "update" -> {
                    ConfigLogger.debug(
                        TAG,
                        "keyType = $keyType => $it"
                    )
                    configDao.upsertConfig(it)
                }

                "delete" -> {
                    configDao.deleteConfig(it)
                }

                else -> {
                    if (ConfigLogger.isEnabled()) {
                        ConfigLogger.warn(
                            TAG,
                            ""
                        )
                    }
                }
            }

        }
        // Success is reported from inside the transaction, before it commits.
        updateListener.onSuccess()
        repository.setDirty(true)

    }

    fun setDirty(value: Boolean) {
        dirty = value
    }

    /**
     * Pass the md5 from Md5Utils.md5 of the config text, because readCachedResult compares against
     * that value. Returns true when insertTweak reports a value greater than zero.
     */
    fun saveTweakResult(
        moduleCode: String,
        configCode: String,
        md5: String,
        tweakResult: String
    ): Boolean {
        val cacheResult = TweakCache(moduleCode, configCode, tweakResult, md5)
        val tweakDao = configCenterDatabase.tweakDao()
        return tweakDao.insertTweak(cacheResult) > 0
    }

    fun getConfig(moduleCode: String, configCode: String): String? {
        return configCenterDatabase.configDao().getConfigText(moduleCode, configCode)
    }

    fun getModuleConfigs(moduleCode: String): Map<String, String> {
        // If two rows share a keyCode, the later one wins in the map.
        return configCenterDatabase.configDao().getModuleConfigs(moduleCode).associate { it.keyCode to it.keyValue }
    }

    fun containsConfig(moduleCode: String, configCode: String): Boolean {
        return configCenterDatabase.configDao().containsModuleKey(moduleCode, configCode)
    }

    fun getModules(): List<ModuleItem> {
        return configCenterDatabase.moduleDao().getAllModules()
    }

}
