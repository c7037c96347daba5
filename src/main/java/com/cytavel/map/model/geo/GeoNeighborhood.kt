package com.cytavel.map.model.geo

//周边
data class GeoNeighborhood(
        var name: String = "",
        var type: String = ""
)
