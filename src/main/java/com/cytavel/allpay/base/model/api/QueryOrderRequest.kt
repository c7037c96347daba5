/*
 * Holds an order id, guid, business type and optional extension map; Jackson skips unknown JSON
 * properties when reading it.
 */
package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class QueryOrderRequest: BaseRequest2() {
    var orderId: String? = null
    var guid: String? = null
    var businessType: String? = null
    var extension: Map<String, Any?>? = null
}
