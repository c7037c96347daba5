/*
 * Wraps a list of message groups and, unlike the other models, isn't Serializable.
 */
package com.cytavel.vehicle.http.model

data class TcpMessageData(
    var list: ArrayList<MessageData> = arrayListOf()
)
