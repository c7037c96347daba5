package com.cytavel.rent.bridge

import android.content.Context
import android.content.SharedPreferences

/**
 * 通用同步数据存储工具
 * 支持多个 syncId 的配置数据存储
 *
 * 存储 key 格式: {syncId}_{key}
 *
 * Native 读取接口:
 * - getString(storageKey, context)
 */
object GlobalSyncDataStore {

    private const val PREFS_NAME = "global_sync_data_store"

    /**
     * Volatile makes the double-checked init below publish prefs safely across threads.
     */
    @Volatile
    private var prefs: SharedPreferences? = null

    /**
     * 初始化存储
     */
    fun init(context: Context) {
        if (prefs == null) {
            synchronized(this) {
                if (prefs == null) {
                    // applicationContext keeps a passed Activity from being held by this
                    // singleton.
                    prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                }
            }
        }
    }

    /**
     * 获取 SharedPreferences 实例
     */
    private fun getPrefs(context: Context?): SharedPreferences {
        val sp = prefs
        if (sp != null) return sp
        if (context != null) {
            init(context)
            // init has just assigned prefs, so it is non-null here.
            return prefs!!
        }
        throw IllegalStateException("GlobalSyncDataStore not initialized. Call init(context) first or pass context parameter.")
    }

    /**
     * 构建完整的存储 key（带 syncId 前缀）
     * @param syncId 同步ID
     * @param key 数据 key
     * @return 带前缀的完整 key
     */
    fun buildSyncKey(syncId: String, key: String): String {
        // For example, ("a1", "token") gives "a1_token". Underscores inside syncId can collide,
        // since ("a_b", "c") and ("a", "b_c") both give "a_b_c".
        return "${syncId}_$key"
    }

    /**
     * 存储字符串数据
     * @param storageKey 完整的存储 key（含 syncId 前缀）
     * @param value 数据值
     * @param context 可选的 Context，用于首次初始化
     */
    fun putString(storageKey: String, value: String, context: Context? = null) {
        // apply() commits asynchronously, and a getString right after still sees the in-memory
        // value.
        getPrefs(context).edit().putString(storageKey, value).apply()
    }

    /**
     * 获取字符串数据
     * @param storageKey 完整的存储 key（含 syncId 前缀）
     * @param context 可选的 Context
     * @return 存储的字符串数据
     */
    fun getString(storageKey: String, context: Context? = null): String? {
        return getPrefs(context).getString(storageKey, null)
    }
}
