/*
 * Carries the corrected driver position inside HLDriverQueryPositionEntity.data; point may be
 * null.
 */
package com.cytavel.map.sctx.model.position

data class HLDriverPositionDataEntity(
        /**
         * 纠偏后的位置
         */
        var point: HLBasePosition? = null
)
