/*
 * Outcome of a token check, false by default, with a failure message; unknown JSON fields are
 * ignored.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AppCheckTokenResult(
        var checkTokenResult: Boolean = false,
        var failMsg: String? = ""
) : Serializable
