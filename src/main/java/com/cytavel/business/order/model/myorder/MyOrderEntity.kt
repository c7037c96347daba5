/*
 * Describes one order in a list and maps it to an adapter view type: cardType picks the template,
 * and for "standard" cards bizType further chooses between entrance-ticket, car-mix and plain
 * standard layouts.
 */
package com.cytavel.business.order.model.myorder

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.business.order.model.myorder.expresscar.HitchCarType
import com.cytavel.business.order.model.myorder.ticket.TicketType
import java.io.Serializable

data class MyOrderEntity(
    val orderNo: String? = "",
    val bizScene: String? = "",
    val bizType: String? = "",
    val bizTypeCode: Int = 0,
    val cardType: String? = "", // 订单模板：ticketType、hitchCarType、standard
    val detailUrl: String? = "",
    val payInfo: PayInfo? = null,
    val ticketType: TicketType? = null,
    val hitchCarType: HitchCarType? = null,
    val bizOrderType: BizOrderType? = null,
) : MultiItemEntity, Serializable {

    /**
     * A null or unrecognised cardType yields ITEM_TYPE_NONE; e.g. cardType "standard" with bizType
     * "HELLO_SCENICTICKETS" gives 1001, while "ticketType" gives 2 whatever bizType is.
     */
    override fun getItemType(): Int =
        when (cardType) {
            "ticketType" -> ITEM_TYPE_TICKET
            "standard" -> orderBizType
            "hitchCarType" -> ITEM_TYPE_HITCH_CAR
            else -> ITEM_TYPE_NONE
        }
    /**
     * Computed on every read rather than stored, so it follows bizType; a null or unlisted bizType
     * falls back to ITEM_TYPE_STANDARD.
     */
    private val orderBizType: Int
        get() = when (bizType) {
            "HELLO_SCENICTICKETS" -> ITEM_TYPE_ENTRANCE_TICKET
            "HELLO_FOURWHEELS" -> ITEM_TYPE_CAR_MIX
            else -> ITEM_TYPE_STANDARD
        }

    fun update(next: MyOrderEntity) {
    }

    companion object {
        // 列表视图类型：1001 景点门票 1002 HELLO_FOURWHEELS 订单 4 标准型订单 2 ticketType 3 hitchCarType -999 未知
        const val ITEM_TYPE_ENTRANCE_TICKET = 1001
        const val ITEM_TYPE_CAR_MIX = 1002

        const val ITEM_TYPE_TICKET = 2
        const val ITEM_TYPE_HITCH_CAR = 3
        const val ITEM_TYPE_NONE = -999
        const val ITEM_TYPE_STANDARD = 4
    }
}
