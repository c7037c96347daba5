package com.cytavel.library.lego.helper.grid.model

import java.io.Serializable

/** A grid item's spotlight: the picture or animation (by its file suffix) shown over it, and its link. */
data class GridSpotlight(
    var guid: String? = null,
    var imgPath: String? = null,
    var suffix: String? = null,
    var deepLink: String? = null
) : Serializable
