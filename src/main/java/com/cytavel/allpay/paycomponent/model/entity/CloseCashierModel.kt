/*
 * Plain mutable record of a cashier close, saying where and why it happened; every field starts as
 * null.
 */
package com.cytavel.allpay.paycomponent.model.entity

/**
 * 收银台关闭信息
 */
class CloseCashierModel {

    var orders: List<OrderInfoBean>? = null //订单信息

    var scene: String? = null

    var closeReason: String? = null

    var fromPage: String? = null

    var businessType: String? = null
}
