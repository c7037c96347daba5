/*
 * Driver position query result: status code, infoCode and info message, plus nullable data holding
 * the corrected point.
 */
package com.cytavel.map.sctx.model.position

data class HLDriverQueryPositionEntity(
        /**
         * 接口是否调用成功
         * -1.出现异常
         * 0.未调用成功
         * 1.调用成功
         */
        var status: Int = 0,

        var infoCode: Int = 0,

        var info: String = "",

        var data: HLDriverPositionDataEntity? = null
)
