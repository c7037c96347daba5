/*
 * Request model sent under the action value "user.sweep.mapping", carrying one code string, empty
 * by default.
 */
package com.cytavel.platform.scan.internal.fetchresult.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest

@ActionValue("user.sweep.mapping")
class GetResultRequest : BaseRequest() {

    var originalCode: String = ""
}
