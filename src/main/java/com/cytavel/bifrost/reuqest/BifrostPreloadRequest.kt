/*
 * Declares the preload request, which sends its input params through BaseRequest2 under the fixed
 * "decisionIface" action.
 */
package com.cytavel.bifrost.reuqest

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("decisionIface")
class BifrostPreloadRequest(val inputParams: BifrostPreloadInputParams,
                            val bffAction: String = "decisionIface"
) : BaseRequest2() {

}
