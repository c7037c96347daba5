/*
 * Holds one entry of HLDriverPositionArg0's singleParamList: a driver order id, its positions and
 * two business type strings.
 */
package com.cytavel.map.sctx.model.position

data class HLDriverOrderArg(
        /**
         * 网约车 司机标识
         */
        var driverOrderId: String = "",

        /**
         * 司机位置信息
         */
        var positions: MutableList<HLBasePosition> = ArrayList(),

        /**
         * 业务类型
         */
        var originBizType: String = "",

        /**
         * 业务类型
         */
        var bizType: String = ""
)
