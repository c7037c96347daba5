/*
 * Drive-point response with status and info codes, a count, the point data and impl; every field
 * is nullable.
 */
package com.cytavel.map.model.drivepoint

data class DrivePointEntity(
    var status: Int? = null,
    var infoCode: Int? = null,
    var info: String? = null,
    var count: Int? = null,
    var data: DrivePointData? = null,
    var impl: String? = null
)
