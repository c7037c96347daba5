/*
 * Opens the full-screen LoginActivity from a live Activity and forwards only the skipLoginStrategy
 * value from the login params, as an intent extra.
 */
package com.cytavel.userbundle.business.login.loginpopup

import android.app.Activity
import android.content.Intent
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils

/**
 * 半屏登录入口
 * 负责跳转到全屏LoginActivity
 * 支持通过LoginParams携带skipLoginStrategy透传到全屏LoginActivity
 */
class LoginPopupEntry(private val activity: Activity?, private val loginParams: LoginParams?) {
    companion object {
        fun start(activity: Activity?, loginParams: LoginParams?) {
            // 检查Activity是否存活
            if (!LoginEnvironmentUtils.isActivityAlive(activity)) {
                // If the activity check fails, nothing is launched and the params are ignored.
                return
            }
            val intent = Intent(activity, LoginActivity::class.java)
            val skipLoginStrategy = loginParams?.skipLoginStrategy
            // The extra is added only when a strategy is set, so null LoginParams or a null
            // strategy give an intent without that key.
            if (skipLoginStrategy != null) {
                intent.putExtra("skipLoginStrategy", skipLoginStrategy)
            }
            activity?.startActivity(intent)
        }
    }
}
