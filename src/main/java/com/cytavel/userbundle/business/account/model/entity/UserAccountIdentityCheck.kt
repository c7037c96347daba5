/*
 * Holds a nullable Boolean result, null until set; open and Serializable.
 */
package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

open class UserAccountIdentityCheck(var result: Boolean? = null) : Serializable
