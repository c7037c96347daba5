package com.cytavel.mapbundle.model

/**
 * 卫星信息（用于Ubt上报）
 */
data class GnssInfoForUbt(
    val satelliteCount: Int, val satellites: List<SatelliteForUbt>
)
