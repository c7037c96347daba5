/*
 * Request body for the command match call, pairing a command with an optional channel id.
 */
package com.cytavel.userbundle.business.clip.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("common.helloCommand.match")
data class MatchModelApi(
        val command: String? = "",
        val channelId: String? = null
) : BaseRequest2()
