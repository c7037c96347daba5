package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the verification page sends back (sendAuthResult): "success" or another result, and the
 * token of the flow.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class IdentityAuthResult {
  var authResult: String? = null
  var authToken: String? = null
}
