/*
 * Open, serializable holder of an auth token and URL, both null by default.
 */
package com.cytavel.userbundle.business.account.model.entity

import java.io.Serializable

open class UserEntityVerify(var authToken: String? = null,var authUrl:String?= null): Serializable
