/*
 * Response wrapper holding a status code and the result data; Jackson skips unknown JSON fields
 * while deserializing it.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RegeoCodeEntity(
    var status: Int = 0,
    var data: RegeoData? = null
)
