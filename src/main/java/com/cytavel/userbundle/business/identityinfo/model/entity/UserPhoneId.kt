/*
 * A response shape with a code, a message and a Boolean data flag, each nullable with a default.
 */
package com.cytavel.userbundle.business.identityinfo.model.entity

data class UserPhoneId(
    val code: Int? = 0,
    val msg: String? = "",
    val data: Boolean? = false
) {
}
