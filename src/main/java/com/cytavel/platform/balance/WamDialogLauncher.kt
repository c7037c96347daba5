/*
 * Opens the dialog by creating a new WamLauncher on each call and passing the activity, parameters
 * and callback to it unchanged.
 */
package com.cytavel.platform.balance

import android.app.Activity
import com.cytavel.platform.balance.model.entity.OpenWAMParams
import com.cytavel.platform.balance.service.callback.OpenCallback
import com.cytavel.platform.balance.wam.WamLauncher

object WamDialogLauncher {

    fun openWam(
        activity: Activity,
        params: OpenWAMParams,
        callback: OpenCallback
    ) {
        WamLauncher().open(activity, params, callback)
    }


}
