/*
 * Location and radius argument; the radius defaults to 200, the same as in HLRecommendPointQuery.
 */
package com.cytavel.map.model.recommend

import com.cytavel.map.model.base.HLLatLonPoint

data class RecommendArg0(
    var location: HLLatLonPoint? = null,
    var radius: Float = 200f//半径  默认200米
)
