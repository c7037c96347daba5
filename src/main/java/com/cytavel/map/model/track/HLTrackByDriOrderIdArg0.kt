/*
 * Groups a business type, a driver order id and a passenger order id list.
 */
package com.cytavel.map.model.track

import java.util.ArrayList

data class HLTrackByDriOrderIdArg0(
        var bizType: String? = "",

        /**
         * 司机订单号
         */
        var driverOrderId: String? = "",

        /**
         * C端订单号列表
         */
        var paxOrderIdList: ArrayList<String>? = null
)
