/*
 * Holds a single integer status, which is 0 unless set.
 */
package com.cytavel.map.sctx.model.order

data class HLUpdateOrderEntity(
        var status: Int = 0
)
