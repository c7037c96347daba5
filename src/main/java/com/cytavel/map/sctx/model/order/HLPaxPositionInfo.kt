/*
 * Holds one passenger point: coordinates as strings, a short address and pointSeq, which defaults
 * to 0.
 */
package com.cytavel.map.sctx.model.order

data class HLPaxPositionInfo(
        var lat : String = "",
        var lng : String = "",
        var shortAddr : String = "",
        var pointSeq : Int = 0
)
