/*
 * Sends click and exposure tracking events for grid items through the shared engine, each tagged
 * with page_id and module_name. A click sends a block event and, when the item shows a corner
 * mark, a second block_subscript event. reportExposureList compares the visible list with the one
 * from its previous call, so only newly visible items are reported. It sends one block event
 * listing all of them, plus one block_subscript event per item with a corner mark.
 */
package com.cytavel.library.lego.helper.grid.helper

import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.helper.ActionHandler
import com.cytavel.library.lego.helper.grid.model.GridItemEntity
import com.cytavel.library.lego.util.LegoJsonUtils

class GridTrackReporter(
    val pageId: String? = null,
    val moduleName: String? = null
) {
    var callback: ActionHandler? = null
    private var exposedItems: MutableList<GridItemEntity>? = mutableListOf()

    fun reportItemClick(item: GridItemEntity) {
        EngineHolder.engine?.trackClick(
            "platform",
            "LEGO_block",
            "block",
            HashMap<String, String>().apply {
                put("page_id", pageId ?: "")
                put("module_name", moduleName ?: "")
                putAll(item.createTrackInfo())
            })
        // 上报角标点击事件
        reportCornerClick(item)
    }

    /**
     * 宫格角标点击数据上报
     */
    private fun reportCornerClick(entity: GridItemEntity) {
        if (entity.isCornerShow()) {
            EngineHolder.engine?.trackClick(
                "platform",
                "LEGO_block",
                "block_subscript",
                HashMap<String, String>().apply {
                    put("page_id", pageId ?: "")
                    put("module_name", moduleName ?: "")
                    val returnParam: HashMap<String, String> =
                        entity.cornerMarkDisplayEntity?.createTrackCornerInfo() ?: HashMap()
                    putAll(returnParam)
                }
            )
        }
    }

    /**
     * After clearing, the next reportExposureList call reports every item it receives.
     */
    fun clearExposed() {
        exposedItems?.clear()
    }

    fun reportExposureList(list: List<GridItemEntity>?) {
        if (list.isNullOrEmpty()) return
        // Membership uses GridItemEntity equality. Example: with a previous list of [A, B], a new
        // list of [B, C] reports only C and stores [B, C]; a later [A, B] reports A again because
        // A left the snapshot.
        val newVisibles = list.filter {
            exposedItems?.contains(it) == false
        }
        reportExposure(newVisibles)
        newVisibles.forEach {
            reportCornerShow(it)
        }
        // The snapshot is replaced with the full visible list, not only the new items, so items
        // that scroll out become reportable again.
        exposedItems?.clear()
        exposedItems?.addAll(list)
    }

    /**
     * 宫格角标曝光数据上报
     */
    private fun reportCornerShow(entity: GridItemEntity) {
        if (entity.isCornerShow()) {
            EngineHolder.engine?.trackExpose(
                "platform",
                "LEGO_block",
                "block_subscript",
                HashMap<String, String>().apply {
                    put("page_id", pageId ?: "")
                    put("module_name", moduleName ?: "")
                    put("id", entity.cornerMarkDisplayEntity?.guid ?: "")
                    put("gridName", entity.cornerMarkDisplayEntity?.gridName ?: "")
                    put("corner_type", entity.cornerMarkDisplayEntity?.resourceType.toString())
                    put("slotId", entity.cornerMarkDisplayEntity?.slotId ?: "")
                    put("creativeId", entity.cornerMarkDisplayEntity?.creativeId ?: "")
                }
            )
        }
    }

    private fun reportExposure(list: List<GridItemEntity>?) {
        if (list.isNullOrEmpty()) return
        // All new items go into a single event, as a JSON array of their track info under xidlist.
        val xidlist = list.map { it.createTrackInfo() }

        EngineHolder.engine?.trackExpose(
            "platform",
            "LEGO_block",
            "block",
            HashMap<String, String>().apply {
                put("page_id", pageId ?: "")
                put("module_name", moduleName ?: "")
                put("xidlist", LegoJsonUtils.toJson(xidlist) ?: "")
            }
        )
    }
}
