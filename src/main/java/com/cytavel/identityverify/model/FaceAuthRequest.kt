package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The page's face verification: the request FaceAuthManager.startAuth takes, as a JSON string. */
@JsonIgnoreProperties(ignoreUnknown = true)
class FaceAuthRequest {
  var authorizationCode: String? = null
}
