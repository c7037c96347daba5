/*
 * Gives typed access to one module's config values, reading the text from DbConfigRepository and
 * keeping parsed values in a ConcurrentHashMap keyed by config code. Each typed getter uses the
 * map only when the cached value has the requested type and ConfigCenterManager is enabled.
 * Otherwise it reads the database, parses the text and stores the result. A missing key returns
 * the default, which is stored only when non-null. Unparsable text returns the default, or throws
 * ClassCastException when logging is on.
 */
package com.cytavel.configcenterclient.repository.db

import com.cytavel.configcenterclient.ConfigAccessor
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.Md5Utils
import java.util.concurrent.ConcurrentHashMap

class ModuleConfigAccessor(
    private val moduleCode: String,
    private val configRepository: DbConfigRepository
) : ConfigAccessor {

    /**
     * One map serves all types, so a code cached as Boolean is re-read by getString and then
     * overwritten with a String. Entries are only added or overwritten in this class.
     */
    private val cache = ConcurrentHashMap<String, Any>()

    /**
     * 如果开启日志
     */
    private fun throwCastError(value: Any?, typeName: String) {
        // With logging off this returns normally, and the caller falls back to the default value.
        if (ConfigLogger.isEnabled()) {
            throw ClassCastException("value of $value cannot be convert to $typeName")
        }
    }

    override fun getBoolean(code: String, defaultValue: Boolean?): Boolean? {
        val cachedValue = cache[code]
        // With the manager disabled the map is skipped and every call reads the database, though
        // parsed values are still stored.
        if (cachedValue != null && cachedValue is Boolean && ConfigCenterManager.isEnabled()) {
            return cache[code] as Boolean?
        }

        Md5Utils.warnIfOnMainThread("ModuleConfigAccessor.getBoolean", code)
        val configText = configRepository.getConfig(moduleCode, code)
        if (configText == null) {
            //defaultValue为null的情况下直接缓存的话get会有问题
            defaultValue?.let {
                // A stored default keeps being returned while the manager is enabled, even after
                // the key is later written to the database.
                cache[code] = defaultValue
            }
            return defaultValue
        }

        return try {
            // toBoolean never throws. Only "true", in any letter case, gives true, so "1" or "yes"
            // parse as false and are cached as false.
            configText.toBoolean().also {
                cache[code] = it
            }
        } catch (e: Exception) {
            throwCastError(configText, "Boolean")
            return defaultValue
        }
    }

    override fun getString(code: String, defaultValue: String?): String? {
        val cachedValue = cache[code]
        if (cachedValue != null && cachedValue is String && ConfigCenterManager.isEnabled()) {
            return cache[code] as String?
        }

        Md5Utils.warnIfOnMainThread("ModuleConfigAccessor.getString", code)
        val configText = configRepository.getConfig(moduleCode, code)

        if (configText == null) {
            //defaultValue为null的情况下直接缓存的话get会有问题
            defaultValue?.let {
                cache[code] = defaultValue
            }
            return defaultValue
        }

        return try {
            // The text is already a String, so this branch stores it unchanged.
            configText.toString()?.also {
                cache[code] = it
            }
        } catch (e: Exception) {
            throwCastError(configText, "String")
            return defaultValue
        }
    }

    /**
     * Reads the module named by the argument, which need not be this accessor's moduleCode.
     * Nothing is cached.
     */
    override fun getAllKeyValues(moduleCode: String): Map<String, String> {
        Md5Utils.warnIfOnMainThread("ModuleConfigAccessor.getAllKeyValues", moduleCode)
        return configRepository.getModuleConfigs(moduleCode)
    }

    override fun hasKey(code: String): Boolean {
        Md5Utils.warnIfOnMainThread("ModuleConfigAccessor.contains", code)
        return configRepository.containsConfig(moduleCode, code)
    }

    override fun getNumber(code: String, defaultValue: Number?): Number? {
        val cachedValue = cache[code]
        if (cachedValue != null && cachedValue is Number && ConfigCenterManager.isEnabled()) {
            return cache[code] as Number?
        }

        Md5Utils.warnIfOnMainThread("ModuleConfigAccessor.getNumber", code)
        val configText = configRepository.getConfig(moduleCode, code)

        if (configText == null) {
            //defaultValue为null的情况下直接缓存的话get会有问题
            defaultValue?.let {
                cache[code] = defaultValue
            }
            return defaultValue
        }

        return try {
            // Numbers come back as Double, so "3" yields 3.0. Text such as "abc" throws
            // NumberFormatException, which is handled below without caching.
            configText.toDouble().also {
                cache[code] = it
            }
        } catch (e: Exception) {
            throwCastError(configText, "Number")
            return defaultValue
        }
    }
}
