/*
 * Identity fields from the server. The presenter maps a null name or ID to an empty string.
 */
package com.cytavel.userbundle.business.identityinfo.model.entity

data class UserIdentityInfo(
    val realName: String? = "",
    val personalId: String? = "",
    val certificateTypeName: String? = null
) {
}
