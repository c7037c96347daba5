/*
 * Request action carrying a greyKey plus the location and code fields inherited from
 * CommonApiModel.
 */
package com.cytavel.mapcommon.net.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.common.greyResult")
class GetGreyResultRequest(var greyKey: String = "") : CommonApiModel()
