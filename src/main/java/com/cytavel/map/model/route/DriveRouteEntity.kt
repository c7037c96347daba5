/*
 * Response wrapper for a route search. Jackson ignores unknown JSON fields, and data stays null
 * when absent.
 */
package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteEntity(
        var status: Int = 0,
        var infoCode: Int = 0,
        var info: String? = "",
        var data: DriveRouteData? = null
)
