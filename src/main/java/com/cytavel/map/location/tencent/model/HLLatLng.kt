package com.cytavel.map.location.tencent.model

/**
 * location
 */
data class HLLatLng(var latitude: Double = Double.NaN,
                    var longitude: Double = Double.NaN)
