package com.cytavel.allpay.base.model

/**
 * 订单结果查询的错误类型
 */
enum class QueryOrderErrorTypes(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-5, "请先登录"),
    ORDER_QUERY_ERROR(-10, "查询支付结果失败"),
    ORDER_QUERY_TIMEOUT(-11, "获取支付结果超时")
}
