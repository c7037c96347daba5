/*
 * Holds a building's name and type, both defaulting to empty strings.
 */
package com.cytavel.map.model.geo

data class GeoBuilding(
        var name: String = "",   // 返回建筑楼名称
        var type: String = ""    // 返回建筑楼类型
)
