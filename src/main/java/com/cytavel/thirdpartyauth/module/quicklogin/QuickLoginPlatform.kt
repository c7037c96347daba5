/*
 * Base for quick-login platforms: it fixes the auth result type to String, adds phone-info lookup
 * and offers a startAuth overload that needs no Bundle.
 */
package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * 专门用于操作一键登录的Platform
 *
 * 因其特殊性，所以给其一个专门的Platform来操作
 */
abstract class QuickLoginPlatform(context: Context, platformConfig: PlatformConfig) : BasePlatform<String>(context, platformConfig) {

    /**
     * 获取手机号信息，通过回调返回结果
     */
    abstract fun getPhoneInfo(listener: AuthListener<String>)

    /**
     * Passes a null bundle to the abstract three-argument startAuth.
     */
    open fun startAuth(context: Context,authListener: AuthListener<String>) {
        startAuth(context, null,authListener)
    }
}
