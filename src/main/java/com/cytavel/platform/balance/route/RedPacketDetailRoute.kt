/*
 * Router handler that accepts every request and opens BalanceDetailListActivity with fromPage
 * red_packet_detail, then reports code 200 without waiting on the activity.
 */
package com.cytavel.platform.balance.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterHandler
import com.cytavel.router.RouterRequest

class RedPacketDetailRoute : RouterHandler() {

    override fun handleInternal(request: RouterRequest, callback: RouterCallback) {

        //上下文
        val context: Context = request.context
        val intent = Intent(context, BalanceDetailListActivity::class.java)
        // Starting from a non-Activity context needs NEW_TASK, since that context has no task of
        // its own.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("fromPage", "red_packet_detail")
        context.startActivity(intent)
        callback.onComplete(200)
    }

    override fun shouldHandle(request: RouterRequest): Boolean {

        return true
    }
}
