/*
 * Wraps the list of recommended points, which starts empty rather than null.
 */
package com.cytavel.map.model.recommend

data class RecommendData(
    var recommendStopsResultList: ArrayList<RecommendPoint> = ArrayList()
)
