/*
 * Security settings: encryptList, pubKey and kToken, defaulting to empty values.
 */
package com.cytavel.securitykit.model.entity

import java.io.Serializable

data class SecurityInfo(
    val encryptList : ArrayList<String> = arrayListOf(),
    val pubKey : String? = "",
    val kToken : String? = ""
) : Serializable
