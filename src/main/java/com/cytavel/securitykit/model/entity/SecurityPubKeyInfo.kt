/*
 * Public key with its token; both default to empty strings.
 */
package com.cytavel.securitykit.model.entity

import java.io.Serializable

data class SecurityPubKeyInfo(
    val pubKey : String? = "",
    val ktoken : String? = ""
) : Serializable
