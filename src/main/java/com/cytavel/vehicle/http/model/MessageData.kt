/*
 * Groups page messages under one page key, with both fields defaulting to empty.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class MessageData(
    var pageKey: String = "",
    var msgList: ArrayList<PageMessageData> = arrayListOf()
) : Serializable
