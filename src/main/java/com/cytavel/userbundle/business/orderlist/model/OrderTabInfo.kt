package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

// OrderTabInfo是历史订单tab的数据类，实现了Serializable接口，因此可以被序列化和反序列化。
// 使用JsonIgnoreProperties注解，表示当反序列化时，会忽略未知的属性。
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTabInfo(var name: String = "", var type: Int = 0) : Serializable
