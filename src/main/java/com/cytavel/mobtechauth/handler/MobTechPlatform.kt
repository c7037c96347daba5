/*
 * Adapts the quick-login platform contract to a MobTechServiceProvider built lazily from the same
 * config. Each of the three overrides forwards its listener to the provider unchanged, so init
 * must run before the phone-info or login calls can succeed.
 */
package com.cytavel.mobtechauth.handler

import android.content.Context
import android.os.Bundle

import com.cytavel.mobtechauth.provider.MobTechServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

/**
 * MobTech快捷登录平台
 */
@ThirdPartyAuthService(name = "MOBTECH")
class MobTechPlatform constructor(
    context: Context,
    private val platformConfig: PlatformConfig
) : QuickLoginPlatform(context, platformConfig) {

    /**
     * MobTech SDK 管理类
     */
    private val serviceProvider by lazy { MobTechServiceProvider(context, platformConfig) }

    override fun init(context: Context) {
        // The application context, not the caller's, is handed on.
        serviceProvider.init(context.applicationContext)
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        serviceProvider.getPhoneInfo(listener)
    }

    /**
     * 开始一键登录
     *
     * @param context      Activity
     *
     * @param authListener 一键登录监听器
     */
    override fun startAuth(
        context: Context,
        bundle: Bundle?,
        authListener: AuthListener<String>
    ) {
        // The Activity context and bundle are ignored. The outcome depends only on whether the
        // provider's init succeeded; if not, it fails at once.
        serviceProvider.getLoginToken(authListener)
    }
}
