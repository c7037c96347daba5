/*
 * Response wrapper for a route-by-id lookup. Jackson skips unknown JSON fields, and data stays
 * null when the payload lacks it.
 */
package com.cytavel.map.model.route

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriveRouteByIdEntity(
        var status: Int = 0,
        var infoCode: Int = 0,
        var info: String? = "",
        var data: DriveRouteByIdData? = null,
        var impl: String? = ""
)
