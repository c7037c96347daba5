/*
 * Request body for listing withdrawal channels; guid and scene default to empty strings.
 */
package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("com.alphapay.withdraw.channelList")
data class GetBindAccountChannelListRequest(
        var guid: String = "",
        var scene: String = ""
) : BaseRequest2()
