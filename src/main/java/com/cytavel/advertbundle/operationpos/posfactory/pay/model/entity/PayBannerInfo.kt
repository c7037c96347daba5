/*
 * Wraps the parsed list of pay operation positions, which is left null when the JSON omits it.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PayBannerInfo(
    var payOperationPos: ArrayList<PayBannerOperationPos>? = null
)
