/*
 * Decides which personal-page grid entries get a script URL, based on when each column's script
 * was last clicked. setScriptLists must run first to hold the grid and script lists. onGridClicked
 * stamps matching scripts and records the click time per columnId as a JSON map in CacheStore.
 * applyScriptUrls then copies a script's subScript onto a matching grid only if shouldShowScript
 * finds no click today.
 */
package com.cytavel.userbundle.business.me.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.ScriptInfo
import com.cytavel.userbundle.utils.DateUtils

/**
 * 个人中心脚本管理类
 */
class MePageScriptManager(var context: Context) {

    companion object {
        // 脚本记录缓存(带时间)
        const val CLICKED_SCRIPT_LIST_KEY = "key_me_page_clicked_script_list"
    }

    private var scriptList: List<ScriptInfo>? = null
    private var gridList: List<GridInfo>? = null

    /**
     * Stores both lists by reference. onGridClicked needs scriptList and applyScriptUrls needs
     * both; otherwise they return without effect.
     */
    fun setScriptLists(gridList: List<GridInfo>?, scriptList: List<ScriptInfo>?) {
        this.gridList = gridList
        this.scriptList = scriptList
    }

    fun onGridClicked(gridInfo: GridInfo) {
        val columnId = gridInfo.columnId
        if (columnId.isNullOrEmpty()) return
        val list = scriptList ?: return
        list.forEach {
            // Every script sharing the clicked columnId is stamped and recorded; duplicates
            // overwrite the same map key.
            if (it.columnId == columnId) {
                it.clickTime = System.currentTimeMillis()
                recordClick(it)
            }
        }
    }

    private fun recordClick(scriptInfo: ScriptInfo) {
        val scriptKey = scriptInfo.columnId
        if (scriptKey.isNullOrEmpty()) return
        val cacheKey = CLICKED_SCRIPT_LIST_KEY
        val cacheValue = CacheStore.getInstance(context).getString(cacheKey)
        try {
            val gson = Gson()
            // Gson yields null for a missing or empty cached string, so the first click starts a
            // new map keyed by columnId.
            val map = gson.fromJson<MutableMap<String, Long>>(
                cacheValue,
                object : TypeToken<MutableMap<String, Long>>() {}.type
            ) ?: mutableMapOf()
            // Overwrites any earlier time, so only the latest click per column is kept.
            map[scriptKey] = System.currentTimeMillis()
            val newCacheValue = gson.toJson(map)
            CacheStore.getInstance(context).putString(cacheKey, newCacheValue)
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
        }
    }

    fun shouldShowScript(columnId: String?): Boolean {
        if (columnId.isNullOrEmpty()) return false
        val cacheKey = CLICKED_SCRIPT_LIST_KEY
        val cacheValue = CacheStore.getInstance(context).getString(cacheKey)
        // Nothing has been recorded yet, meaning no column has been clicked, so the script is
        // shown.
        if (cacheValue.isNullOrEmpty()) return true
        try {
            val gson = Gson()
            val map = gson.fromJson<MutableMap<String, Long>>(
                cacheValue,
                object : TypeToken<MutableMap<String, Long>>() {}.type
            ) ?: return false
            // Example: a columnId clicked earlier today makes isToday true and hides the script,
            // while one never clicked reads 0L and shows it. A parse failure hides it.
            val lastClickTime = map[columnId] ?: 0L
            return !(lastClickTime > 0 && DateUtils.isToday(lastClickTime))
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
            return false
        }
    }

    fun applyScriptUrls() {
        val list = scriptList
        if (list.isNullOrEmpty()) return
        list.forEach { scriptInfo ->
            val grids = gridList ?: return@forEach
            grids.forEach { grid ->
                if (scriptInfo.columnId == grid.columnId && shouldShowScript(scriptInfo.columnId)) {
                    grid.scriptUrl = scriptInfo.subScript
                    // This return leaves applyScriptUrls entirely, not just the inner loop, so at
                    // most one grid receives a script URL per call.
                    return
                }
            }
        }
    }
}
