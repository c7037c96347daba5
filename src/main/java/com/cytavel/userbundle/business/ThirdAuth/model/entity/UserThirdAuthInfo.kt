/*
 * Serializable holder for third-party authorization details, including the scope list and link
 * fields. Every property is nullable and defaults to null.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.entity

import java.io.Serializable

class UserThirdAuthInfo constructor(
        var redirectUrl: String? = null,
        var authScope: ArrayList<String>? = null,
        var protocolLink: String? = null,
        var logo:String?=null,
        var thirdDesc:String?=null,
        var helloLogo:String?=null
) : Serializable {
}
