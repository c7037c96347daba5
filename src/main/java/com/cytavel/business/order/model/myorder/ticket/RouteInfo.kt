/*
 * Serializable pair of texts: bottomText holds the route and topText the travel date.
 */
package com.cytavel.business.order.model.myorder.ticket

import java.io.Serializable

data class RouteInfo(
        val bottomText: String = "",//路线信息
        val topText: String = ""//出行日期
) : Serializable
