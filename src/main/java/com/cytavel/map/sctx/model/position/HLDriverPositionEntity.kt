package com.cytavel.map.sctx.model.position

/**
 * status defaults to 0, so an unset result reads as not successful.
 */
data class HLDriverPositionEntity(
        /**
         * 接口是否调用成功
         * -1.出现异常
         * 0.未调用成功
         * 1.调用成功
         */
        var status: Int = 0
)
