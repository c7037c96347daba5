/*
 * Describes one order-list entry as a mutable, serializable record that also acts as a multi-type
 * list row. getItemType chooses the row layout from platOrderType first and falls back to the
 * stored _itemType only when that text matches neither known value. The companion supplies layout
 * constants and builds placeholder rows.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.magiccube.utils.StringUtils
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Order(
    var orderId: String = "",
    var createTime: String = "",
    var money: String? = "",
    var otherMoney: String = "",
    var businessType: Int = -1,
    var businessText: String = "",
    var payExplanation: String = "",
    var status: Int = -1,
    var orderDetail: List<OrderContentItem>? = emptyList(),
    var statusText: String = "",
    var statusColor: String = "#999999",
    var remark: String? = "",
    var url: String? = null,
    var startTime: Long = -1L,
    var endTime: Long = -1L,
    var tags: List<OrderTagsItem>? = emptyList(),
    var businessParams: Model? = Model(),
    var platOrderType: String? = null,


    var sceneAwarenessId: String? = null,
    var sceneName: String? = null,
    var sceneType: String? = null,
    var showContext: String? = null,
    var skipUrl: String? = null,

    private var _itemType: Int = defaultItemStyle
) : MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        // "common" maps to 0 and "scene_awareness" to 1; any other text reaches the fallback
        // below.
        if (StringUtils.isNotEmpty(platOrderType)) {
            if (platOrderType == "common") {
                return defaultItemStyle
            } else if(platOrderType == "scene_awareness") {
                return sceneItemStyle
            }
        }
        // Placeholders from createEmptyItem end up here with -99999, because their platOrderType
        // stays null.
        return _itemType
    }

    companion object {
        //正常样式
        const val defaultItemStyle = 0

        const val sceneItemStyle = 1

        //空数据状态
        const val emptyItemStyle = -99999

        fun createEmptyItem() = Order(_itemType = emptyItemStyle)

        fun createEmptyList(): List<Order> = ArrayList<Order>().apply {
            var i = 0
            // The post-increment compares before bumping, so i checks 0 through 9 and exactly ten
            // placeholders are added.
            while (i++ < 10) {
                add(createEmptyItem())
            }
        }
    }
}
