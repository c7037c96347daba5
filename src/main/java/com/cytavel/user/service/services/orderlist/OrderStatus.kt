package com.cytavel.user.service.services.orderlist

/**
 * The order lists' status filters: the key the server's order list takes (platform.user.order.list
 * orderStatus), the status tab's type (its position among the status tabs) and its title.
 */
enum class OrderStatus(val key: String, val type: Int, val desc: String) {
    ALL_ORDER("all", 0, "全部"),
    UNPAID_ORDER("unpaid", 1, "待支付"),
    ONGOING_ORDER("ongoing", 2, "进行中"),
    FINISH_ORDER("finish", 3, "已完成")
}
