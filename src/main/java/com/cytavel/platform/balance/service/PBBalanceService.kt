/*
 * Lets a caller open a dialog over an Activity from a data map, with an optional OpenCallback.
 */
package com.cytavel.platform.balance.service

import android.app.Activity
import com.cytavel.platform.balance.service.callback.OpenCallback

interface PBBalanceService {

    /**
     * 打开WAM对话框
     */
    fun openWAMDialog(activity: Activity, data: Map<String, Any>, callback: OpenCallback?)
}
