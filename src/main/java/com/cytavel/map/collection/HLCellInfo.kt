/*
 * One cell reading; if not supplied, cid and lac default to their type's maximum value.
 */
package com.cytavel.map.collection

class HLCellInfo(
    val cellType: CellType? = null,
    val cid: Long = Long.MAX_VALUE,
    val lac: Int = Int.MAX_VALUE,
    val signalStrength: Int = 0,
    val isRegistered: Boolean = false,
    val currentTime: Long = 0L

)
