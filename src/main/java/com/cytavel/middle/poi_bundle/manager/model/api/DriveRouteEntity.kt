/*
 * Jackson-read drive-route response holding a status and nullable route data.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteEntity(
    var status: Int =0,
    var data: DriveRouteData? = null
)
