/*
 * Mutable data holder for a home grid entry; equals, hashCode, copy and toString use only the
 * constructor properties.
 */
package com.cytavel.routerprotocol.service.homepage.model

data class HomeGridItem(
    var businessType: String? = null,
    var gridName: String? = null,
    var deepLink: String? = null,
    var bigImg: String = "",
    var guid: String = "",
    var littleImg: String = "",
    var configType: Int = 1,
    var businessClassify: Int = 0,
    var mainBusiness: Int = 0

) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    var mainViewStyle = false
}
