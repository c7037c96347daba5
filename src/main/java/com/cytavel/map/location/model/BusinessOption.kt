package com.cytavel.map.location.model

/**
 * 业务信息类
 */

class BusinessOption(
    var type:String = "",
    var cycle:Long = 10 * 1000
) {
}
