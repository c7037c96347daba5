package com.cytavel.business.order.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

//tab信息
@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTabInfo (
    var name: String="", var type: Int = 0):Serializable
