package com.cytavel.hotfix.server.req

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * Asks the hot-fix server for the patch of this build: the newest release for the channel, or the
 * one the device already has (releaseId).
 */
@ActionValue("hotfix.patch.check")
open class CheckHotFixReq(
    var channel: String?,
    var releaseId: String?,
    var imei: String?,
    var buildCode: String?,
    var userId: String?,
    var systemCode: String?
) : BaseAction()
