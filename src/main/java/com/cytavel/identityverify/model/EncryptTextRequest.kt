package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The text the verification page wants encrypted with the security kit. */
@JsonIgnoreProperties(ignoreUnknown = true)
class EncryptTextRequest {
  var text: String? = null
}
