/*
 * Parameters for cancelling a sign contract; only signChannel is nullable, the rest default to
 * empty strings.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UnSignContractBean: Serializable {
    var signChannel: String? = null
    var sceneType: String = ""

    var businessType: String = ""
    var unsignReason: String = ""
    var actionOrigin: String = ""
}
