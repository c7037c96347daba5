/*
 * A titled entry with image and link URLs, carried by Java serialization.
 */
package com.cytavel.middle.securitycenter.net.result

import java.io.Serializable

data class ColumnItem(
    var title: String? = "",
    var subHeader: String? = "",
    var imageUrl: String? = "",
    var url: String? = ""
) : Serializable
