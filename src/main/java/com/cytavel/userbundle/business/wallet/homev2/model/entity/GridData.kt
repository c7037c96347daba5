package com.cytavel.userbundle.business.wallet.homev2.model.entity

/** One quick entry: its guid, name, the page it opens, its images, and the corner mark placed on it here. */
data class GridData(
    var guid: String = "",
    var gridName: String? = null,
    var deepLink: String = "",
    var bigImg: String? = null,
    var midImg: String? = null,
    var littleImg: String? = null
) {
    /** The row it was bound at. */
    var position: Int = 0

    var localCornerMarkDTo: CornerMarkDTo? = null
}
