package com.cytavel.aliauth.model

import android.app.Activity
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo

/**
 * Stand-in for the maker's Alipay authorization library (com.cytavel.aliauth, not served). The
 * grant runs in the Alipay app, which cannot be had here: every request ends as one the user did
 * not finish (Alipay missing or the grant cancelled), so the caller's failure path runs. The
 * listener is called on the activity's UI thread.
 */
class AliAuthAgentGrantStatus(private val activity: Activity) {

    fun startGrantAuthRequest(orderInfo: AuthOrderInfo, listener: IAuthGrantListener?) {
        activity.runOnUiThread { listener?.grantFail(AliAuthResultModel()) }
    }
}
