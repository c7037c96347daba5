package com.cytavel.bifrost.provider

import com.cytavel.publicbundle.log.LogUtils
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy

/** Logs the engine's preparation of an app (package check, download, install) by step. */
class BifrostPrepareNotifyProxy : PrepareNotifyProxy {
    override fun notifyPrepare(appId: String?, step: String?) {
        LogUtils.logInfoWithTag("BifrostPrepare", "$appId $step")
    }
}
