/*
 * JSON reply for face auth; code starts as fail, and unknown fields are ignored.
 */
package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceAuthResult {
  var code = "fail"
  var errMsg: String? = ""
  var data: String? = ""
}
