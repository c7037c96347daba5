/*
 * Holds extra message data, only a background image address, empty by default.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class MsgExtend(
    var backGround: String = ""//背景图地址
):Serializable
