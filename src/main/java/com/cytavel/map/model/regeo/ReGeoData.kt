package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoData(
        var reGeoCodesList: List<ReGeoCode> = arrayListOf())
