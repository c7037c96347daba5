/*
 * Serializable station entry with name, tag and time, each an empty string by default.
 */
package com.cytavel.business.order.model.myorder.ticket

import java.io.Serializable

data class Station(
        val name: String = "",//站名
        val tag: String = "",//标签
        val time: String = ""//时间
) : Serializable
