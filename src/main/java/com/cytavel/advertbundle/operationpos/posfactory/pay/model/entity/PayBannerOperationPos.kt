/*
 * One parsed operation position; every field defaults to null when it is absent, and unknown JSON
 * keys are ignored.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PayBannerOperationPos(var guid: String? = null,
    var title: String? = null,
    var url: String? = null,
    var posPicUrl: String? = null,
    var message: String? = null) {
}
