/*
 * Pairs a login result type code with an optional link and optional token info.
 */
package com.cytavel.advertbundle.business.lifehouse.model.entity

data class LifeHouseAutoInfo(
    var loginResultType: Int = 0,  // LOGIN_TYPE_YOUZAN or LOGIN_TYPE_DUIBA
    var duiBaLink: String? = null,
    var youZanLoginResult: YouzanTokenInfo? = null
){
    /**
     * The default type of 0 matches neither constant.
     */
    companion object{
        const val LOGIN_TYPE_YOUZAN = 1
        const val LOGIN_TYPE_DUIBA = 2
    }
}
