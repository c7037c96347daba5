/*
 * Request that carries a bus type, marked with the marketing.busPos action value, as a
 * BaseRequest2.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("marketing.busPos")
class TransitCodeBannerRequest(
        var busType: String
) : BaseRequest2()
