/*
 * Holds an access token, a cookie key and value pair, and a link, all nullable.
 */
package com.cytavel.advertbundle.business.lifehouse.model.entity

data class YouzanTokenInfo (
    var access_token:String? = null,
    var cookie_key:String? = null,  //cookie key

    var cookie_value:String? = null,    //cookie value
    var youZanLink: String? = null
)
