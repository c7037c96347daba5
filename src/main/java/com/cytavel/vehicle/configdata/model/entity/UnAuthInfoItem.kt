/*
 * Carries two image URLs, a main title and a description, all empty by default.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON fields are ignored when read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UnAuthInfoItem (
        var imageUrl: String = "",
        var mainTitle: String = "",
        var desc: String = "",
        var homePageRevisionImageUrl: String = ""
) : Serializable {
}
