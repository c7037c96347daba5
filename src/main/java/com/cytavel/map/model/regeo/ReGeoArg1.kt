package com.cytavel.map.model.regeo

data class ReGeoArg1(
        var timestamp: String = "",
        var appKey: String = "",
        var src: String = "",
        var signature: String = "",
        var flowFlagEnum: Int = 0)
