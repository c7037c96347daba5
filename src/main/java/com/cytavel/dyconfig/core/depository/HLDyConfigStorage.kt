/*
 * Persists the configuration held in HLDyConfigMemCache to a JSON file in the app's files
 * directory, keeping memory and file in step. Each public method is synchronized on the instance,
 * so a change to the cache and the file write that follows are not interleaved with another call.
 * load fills the cache from disk after discarding the file when the stored environment differs.
 * put, replaceAll and persistUser update memory and then rewrite the whole file.
 */
package com.cytavel.dyconfig.core.depository

import android.content.Context
import androidx.core.content.edit
import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.ext.SplitKeyType
import com.cytavel.dyconfig.starter.AppStarter
import com.cytavel.dyconfig.util.VersionUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class HLDyConfigStorage constructor(private val app: Context) {
    private val memCache by lazy { HLDyConfigMemCache(app) }

    @Synchronized
    fun get(bizCode: String, itemKey: String): DyConfigBean? {
        return memCache.get2(bizCode, itemKey)
    }

    @Synchronized
    fun persistUser() {
        val removeUserConfig = memCache.removeBySplitKeyType(SplitKeyType.USER)
        writeToFile(removeUserConfig)
    }

    @Synchronized
    fun put(bizCode: String, itemKey: String, config: DyConfigBean) {
        memCache.put2(bizCode, itemKey, config)
        writeToFile(memCache.getAll())
    }

    @Synchronized
    fun replaceAll(newData: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>) {
        // newData is pruned in place, so the cache and the file receive the same entries.
        removeExpired(newData)
        memCache.replaceAll(newData)
        writeToFile(newData)
    }

    @Synchronized
    fun load(): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> {
        saveEnv(AppStarter.getEvnDep())
        val loaded = loadFromFile()
        if (!loaded.isNullOrEmpty()) {
            removeExpired(loaded)
            memCache.replaceAll(loaded)
        }
        return memCache.getAll()
    }

    private fun saveEnv(evn: String) {
        val dataFile = getDataFile()
        // A changed environment, including a first run where nothing is stored yet, deletes the
        // saved data so configuration from another environment is not loaded.
        if (app.getSharedPreferences("CytaVelDyConfigSP", Context.MODE_PRIVATE).getString(
                "env",
                ""
            ) != evn
        ) {
            if (dataFile.exists()) {
                dataFile.delete()
            }
            app.getSharedPreferences("CytaVelDyConfigSP", Context.MODE_PRIVATE).edit {
                putString("env", evn)
            }
        }
        if (!dataFile.exists()) {
            dataFile.createNewFile()
        }
    }

    private fun removeExpired(map: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>) {
        map.forEach { (_, itemMap) ->
            itemMap.filter { (_, bean) ->
                val currentVersion = AppStarter.getCurrentVersion()
                val endVersion = bean.commonConfig?.endVersion
                // An entry is removed only when both versions are present and
                // VersionUtil.compare(current, endVersion) is zero or positive, and a bean without
                // endVersion is kept.
                !(endVersion.isNullOrEmpty() || currentVersion.isEmpty()) && VersionUtil.compare(
                    currentVersion,
                    endVersion
                ) >= 0
            }.forEach { (s, _) ->
                itemMap.remove(s)
            }
        }
    }

    private fun readFile(file: File): String? {
        // A path that is not a regular file gives an empty string, while a read error gives null.
        if (!file.isFile) return ""
        return kotlin.runCatching {
            file.inputStream().use { fis ->
                val read = ByteArray(fis.available())
                fis.read(read)
                return@use String(read)
            }
        }.getOrElse {
            return null
        }
    }

    private fun writeToFile(map: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>): Boolean {
        return try {
            // The JSON goes to a temp file first and is renamed over the data file only after the
            // write completes, so a failed write leaves the previous data file in place.
            val f = getTempFile()
            if (f.exists()) {
                f.delete()
            }
            val json = DyConfigJsonCodec.toJson(map)
            f.outputStream().use { fos ->
                fos.write(json.toByteArray())
            }
            val target = getDataFile()
            if (target.exists()) {
                target.delete()
            }
            f.renameTo(target)
            true
        } catch (ex: Exception) {
            false
        }
    }

    private fun getTempFile(): File {
        return File(app.filesDir, "com.cytavel.dyconfig.datas.temp")
    }

    private fun getDataFile(): File {
        return File(app.filesDir, "com.cytavel.dyconfig.datas")
    }

    private fun loadFromFile(): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>? {
        return try {
            val f = getDataFile()
            if (!f.exists()) {
                return null
            }
            val fileString = readFile(f)
            DyConfigJsonCodec.fromJson(fileString)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
