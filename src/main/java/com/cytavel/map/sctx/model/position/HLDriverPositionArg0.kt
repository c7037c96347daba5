package com.cytavel.map.sctx.model.position

/**
 *  上传车主位置即可
 */
data class HLDriverPositionArg0(
        var singleParamList: MutableList<HLDriverOrderArg> = ArrayList(),

        /**
         * 是否关注同事位置
         */
        var needPeerPos: Boolean = false
)
