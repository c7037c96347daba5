/*
 * Router handler that accepts every request and opens BalanceMainActivity with fromPage
 * platform_Balance, then reports code 200 right after the start call.
 */
package com.cytavel.platform.balance.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.platform.balance.activity.BalanceMainActivity
import com.cytavel.router.RouterCallback
import com.cytavel.router.RouterHandler
import com.cytavel.router.RouterRequest

class BalanceMainRoute : RouterHandler() {

    override fun handleInternal(request: RouterRequest, callback: RouterCallback) {

        //上下文
        val context: Context = request.context
        val intent = Intent(context, BalanceMainActivity::class.java)
        // A non-Activity context has no task to join, so NEW_TASK is needed for startActivity to
        // work.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("fromPage", "platform_Balance")
        context.startActivity(intent)
        callback.onComplete(200)
    }

    override fun shouldHandle(request: RouterRequest): Boolean {

        return true
    }
}
