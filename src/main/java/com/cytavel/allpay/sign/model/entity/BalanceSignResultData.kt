/*
 * Deserialized balance sign result; signResult stays null when the response omits it, so it
 * matches neither constant.
 */
package com.cytavel.allpay.sign.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class BalanceSignResultData : Serializable {
    //签约结果；Y:已签约， N：未签约
    var signResult: String? = null

    companion object {
        //签约结果；Y:已签约
        const val RESULT_YES = "Y"
        //签约结果；N：未签约
        const val RESULT_NO = "N"
    }
}
