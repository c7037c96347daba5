/*
 * Serializable URL and user agent pair, both empty by default; Jackson skips unknown JSON fields.
 */
package com.cytavel.routerprotocol.service.driverauth.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class OpenUrlParam(
    var url: String = "",
    var userAgent: String = ""
) : Serializable
