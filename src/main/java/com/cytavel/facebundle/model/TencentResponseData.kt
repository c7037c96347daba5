/*
 * Holds the values returned for a request, plus an optional error object, as a mutable
 * serializable class.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Each field is a nullable var, so a JSON null replaces its default and callers must null-check.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TencentResponseData(var identifyStr: String? = "",
                          var encryptAESKey: String? = "",
                          var userImageString: String? = "",
                          var error: TencentErrorInfo? = null,
                          var userEncryptAESKey: String? = "",
                          var userVideoString: String? = "") : Serializable
