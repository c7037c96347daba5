package com.cytavel.map.model.regeo

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ReGeoBusinessArea(
        var id: String = "",
        var name: String = "",
        var location: String = "",
        var businessArea: String = "")
