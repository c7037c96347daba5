/*
 * Holds three grid lists and three script lists, all nullable and empty by default. dispatcherMain
 * maps each main script to its columnId, then gives that script's URL to the first main grid whose
 * columnId has a script and passes the manager's check.
 */
package com.cytavel.userbundle.business.me.model.entity

import com.cytavel.userbundle.business.me.helper.MePageScriptManager

/**
 * Description ： 数据
 */
class MePageInfo(
    var mainModule: List<GridInfo>? = emptyList(),
    var newRecommend: List<GridInfo>? = emptyList(),
    var newMore: List<GridInfo>? = emptyList(),
    var recommendScriptList: List<ScriptInfo>? = emptyList(),
    var moreScriptList: List<ScriptInfo>? = emptyList(),
    var mainScriptList: List<ScriptInfo>? = emptyList(),
) {
    fun dispatcherMain(moreScriptManager: MePageScriptManager) {
        // Entries with no columnId or no subScript are skipped, and when a columnId repeats, its
        // last subScript wins.
        val hashMap = hashMapOf<String, String>()
        mainScriptList?.forEach {
            if (it.columnId == null) {
                return@forEach
            }
            if (it.subScript == null) {
                return@forEach
            }
            hashMap[it.columnId!!] = it.subScript!!
        }
        // only the first matching grid gets its script
        mainModule?.forEach {
            // shouldShowScript is asked only for grids whose columnId has a script, in list order.
            if (hashMap.containsKey(it.columnId) && moreScriptManager.shouldShowScript(it.columnId!!)) {
                it.scriptUrl = hashMap[it.columnId]
                // Returning leaves the whole method, so later grids keep their current scriptUrl.
                return
            }
        }
    }

}
