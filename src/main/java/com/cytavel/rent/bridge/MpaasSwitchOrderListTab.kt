/*
 * Bifrost plugin that handles a switchOrderListTab method by starting the app home module action
 * with the bottomTab argument set to RentOrder. The callback is never invoked, other method names
 * are ignored, and the lifecycle hooks are empty.
 */
package com.cytavel.rent.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import org.json.JSONException

@BifrostService(name = "MpaasSwitchOrderListTab")
class MpaasSwitchOrderListTab : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity, action: String?,
        params: JSONObject, callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {

        // Like the other plugins, this cast sits outside the try and throws if method is absent or
        // not a string.
        val method = params.get("method") as String
        when (method) {
            "switchOrderListTab" -> {
                try {
                    // The bundle's only entry names the bottom tab the home action receives.
                    val b = Bundle().apply {
                        putString("bottomTab", "RentOrder")
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets the start proceed as a new-task launch, and
                    // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing instance of
                    // the target rather than stacking another.
                    ModuleManager.start(
                        context,
                        "module.action.app.home",
                        b,
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }
}
