/*
 * Copies a GnssInfo into its read-only report form, one SatelliteForUbt per Satellite in a new
 * list, so a later refresh of the source leaves the copy unchanged.
 */
package com.cytavel.mapbundle.model

fun GnssInfo.getGnssInfoForUbt(): GnssInfoForUbt {
    return GnssInfoForUbt(
        satelliteCount = satelliteCount, satellites = satellites.map {
            SatelliteForUbt(
                prn = it.prn,
                constellation = it.constellation,
                snr = it.snr,
                elevation = it.elevation,
                azimuth = it.azimuth,
                usedInFix = it.usedInFix
            )
        })
}
