/*
 * Persists one HbBizVersion per business as a JSON list under the single SpHelper key
 * "key_biz_versions1". init must be called first; before that, reads return null or an empty list
 * and saves are dropped. Every read parses the stored string again. Writes go through
 * recordVersion and saveVersion, which rebuild and rewrite the whole list under lock.
 */
package com.cytavel.hb.web.offline.core

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cytavel.hb.web.offline.entity.HbBizVersion
import com.cytavel.hb.web.util.SpHelper
import java.util.Collections

/**
 *  管理offline状态数据的工具类
 *  记录各业务的离线包版本信息
 */
internal object OfflineVersionStore {

    private var spHelper: SpHelper? = null

    private var cachedVersions: List<HbBizVersion>? = null

    // Gson懒加载
    private val gsonLazy = lazy { GsonBuilder().setLenient().create() }
    private val gson: Gson by gsonLazy

    private val lock: Any = Any()

    /**
     * Removes every record with the same bizName, then adds the new one only if its version is
     * non-empty, so an empty version deletes that business's entry. The synchronized block in
     * loadVersions uses the same lock and is reentrant.
     */
    private fun saveVersion(versions: HbBizVersion) {
        if (null == spHelper) {
            return
        }
        synchronized(lock) {
        // If the stored JSON cannot be parsed, loadVersions returns null, and the list is rebuilt
        // from empty, which overwrites the old string.
        val sMeta: ArrayList<HbBizVersion> = this.loadVersions() ?: ArrayList()

        if (!sMeta.isEmpty()) {
            val iterator = sMeta.iterator()
            while (iterator.hasNext()) {
                val v = iterator.next()
                if (v.bizName == versions.bizName) {
                    iterator.remove()
                }
            }
        }

        if (!TextUtils.isEmpty(versions.version)) {
            sMeta.add(versions)
        }

        spHelper?.edit {
            it.putString("key_biz_versions1", gson.toJson(sMeta))
        }
        }
    }

    fun findVersionByBiz(name: String?): HbBizVersion? {
        if (null == name) {
            return null
        }
        val versions: List<HbBizVersion?>? = this.loadVersions()

        // Returns the first record with a matching bizName.
        return versions?.find { it?.bizName == name }
    }

    fun listVersions(): List<HbBizVersion> {
        val versions = this.loadVersions()
        if (null == versions || versions.isEmpty()) {
            return emptyList()
        }

        // Wraps a freshly parsed list, so callers cannot change what is stored.
        return Collections.unmodifiableList(versions)
    }

    fun init(sp: SpHelper) {
        OfflineVersionStore.spHelper = sp

        // 初始化时预加载版本数据到内存
        cachedVersions = loadVersions()
    }

    /**
     * Returns null when init has not run, the key is empty or any parse error occurs.
     */
    fun loadVersions(): ArrayList<HbBizVersion>? {
        val helper = spHelper ?: return null

        synchronized(lock) {
            // 从持久化存储加载
            return try {
                val s = helper.getString("key_biz_versions1")
                if (!TextUtils.isEmpty(s)) {
                    gson.fromJson<ArrayList<HbBizVersion>>(
                        s, VersionListType().type
                    )
                } else null
            } catch (e: Exception) {
                null
            }
        }
    }


    // 清除版本记录
    fun clearVersions() {
        val helper = spHelper ?: return
        helper.edit {
            it.remove("key_biz_versions1")
        }
    }


    /**
     * The third field is "env/h5VersionName", for example env "prod" with h5 "2.3" gives
     * "prod/2.3".
     */
    fun recordVersion(biz: String, version: String, h5VersionName: String, env: String, path: String?) {
        // 记录当前版本
        saveVersion(HbBizVersion(biz, version, "$env/$h5VersionName", env, path))
    }
}
