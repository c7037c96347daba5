package com.cytavel.userbundle.business.wallet.homev2.model.entity

/**
 * A corner mark for the entries whose guid starts with gridGuid: its image or animation url and its
 * type (1 an image gone once clicked, 2 an image, 3 an animation in the icon's place).
 */
data class CornerMarkDTo(
    var guid: String? = null,
    var gridGuid: String = "",
    var resourceType: Int? = null,
    var cornerMarkUrl: String? = null
)
