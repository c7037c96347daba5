/*
 * Request body for an order update, posted through HLSCTXRepo.updateOrder. Jackson ignores unknown
 * properties, and the method string names the operation under the shared action value.
 */
package com.cytavel.map.sctx.model.net.api

import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hello.lbs.sctx")
class HLUpdateOrderRequest : BaseAction() {

    var method = "sctxUpdateOrder"

    var arg0: String? = null

    var arg1: HLSCTXArg1? = null

}
