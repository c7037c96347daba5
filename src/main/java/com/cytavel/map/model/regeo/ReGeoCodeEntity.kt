package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The gateway's answer to hello.lbs.code.regeo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoCodeEntity(
        var status: Int = 0,
        var infoCode: String = "",
        var info: String = "",
        var data: ReGeoData? = null)
