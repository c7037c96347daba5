package com.cytavel.middle.securitycenter.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.middle.securitycenter.net.state.LoginStateHelper
import com.cytavel.router.ServiceRouter
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 需要登录的操作前确认登录（一键报警页）：已登录为 [LOGGED_IN]；未登录时打开登录页，
 * 登录成功（com.cytavel.login.action 广播，或回到页面时已登录）为 [LOGGED_IN_NOW]，
 * 回到页面仍未登录为 [NOT_LOGGED_IN]。
 */
class SCLoginStateReceiver : BroadcastReceiver() {

    private var pending: Continuation<Int>? = null

    override fun onReceive(context: Context, intent: Intent) {
        finish(LOGGED_IN_NOW)
    }

    fun registerLoginReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, IntentFilter(LOGIN_ACTION))
    }

    fun unregisterLoginReceiver(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        pending = null
    }

    /** 页面回到前台：等待中的登录按当前登录状态结束。 */
    fun checkLoginAndResume() {
        finish(if (LoginStateHelper.isLoggedIn()) LOGGED_IN_NOW else NOT_LOGGED_IN)
    }

    suspend fun requestLogin(activity: Activity): Int {
        if (LoginStateHelper.isLoggedIn()) return LOGGED_IN
        return suspendCancellableCoroutine { cont ->
            pending = cont
            cont.invokeOnCancellation { pending = null }
            ServiceRouter.navigate(activity, "/user/login")
        }
    }

    private fun finish(result: Int) {
        val cont = pending ?: return
        pending = null
        cont.resume(result)
    }

    companion object {
        const val LOGIN_ACTION = "com.cytavel.login.action"
        const val NOT_LOGGED_IN = 1
        const val LOGGED_IN = 2
        const val LOGGED_IN_NOW = 3
    }
}
