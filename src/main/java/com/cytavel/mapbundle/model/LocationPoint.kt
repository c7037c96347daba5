package com.cytavel.mapbundle.model

/** One location fix as the location UBT reports it (LocationUbt's point list). */
data class LocationPoint(
    val longitude: Double,
    val latitude: Double,
    val locationType: Int,
    val provider: String?,
    val altitude: Double,
    val speed: Float,
    val bearing: Float,
    val accuracy: Float,
    val verticalAccuracyMeters: Float
)
