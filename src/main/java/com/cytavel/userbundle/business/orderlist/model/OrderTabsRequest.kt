package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.business.order.utils.OrderCache
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// OrderTabsRequest是用于请求订单列表tab数据的类，继承自BaseAction。
// 使用ActionValue注解和一个API路径，表示这个类可以用来请求特定的API。
// 使用JsonIgnoreProperties注解，表示当反序列化时，会忽略未知的属性。
@ActionValue("user.ride.tripTabs")
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTabsRequest : BaseAction() {
    // galileo属性是一个字符串数组，用于存储ab版本id。
    var galileo = arrayOf(OrderCache.getAbVersionId() ?: "")
}
