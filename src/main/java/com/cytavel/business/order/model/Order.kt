/*
 * Holds one order as a serializable record of its id, amounts, business type, status with display
 * text and color, detail lines and a parameter model. Every field has a default.
 */
package com.cytavel.business.order.model

import com.cytavel.bundlelibrary.model.Model
import java.io.Serializable

data class Order(
    var orderId: String = "",
    var createTime: String = "",
    var money: String? = "",
    var otherMoney: String = "", //当前页面须要展示的其余费用
    var businessType: Int = -1,
    var businessText: String = "",
    var payExplanation: String = "", //费用讲解
    var status: Int = -1,
    var orderDetail: List<OrderContentItem>? = emptyList(),
    var statusText: String = "",
    var statusColor: String = "#999999",
    var remark: String? = "",
    var businessParams: Model? = Model()
) : Serializable
