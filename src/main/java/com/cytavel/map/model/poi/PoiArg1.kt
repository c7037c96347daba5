package com.cytavel.map.model.poi

data class PoiArg1(
        var timestamp: String = "",
        var appKey: String = "",
        var src: String = "",
        var signature: String = "",
        var flowFlagEnum: Int = 0)
