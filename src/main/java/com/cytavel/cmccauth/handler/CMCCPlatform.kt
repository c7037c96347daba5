/*
 * Quick-login platform registered under the name "CMCC" that forwards each call to a provider
 * built from the same context and config.
 */
package com.cytavel.cmccauth.handler

import android.content.Context
import android.os.Bundle
import com.cytavel.cmccauth.provider.CMCCServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

@ThirdPartyAuthService(name = "CMCC")
class CMCCPlatform(context: Context, private val platformConfig: PlatformConfig) :
        QuickLoginPlatform(context, platformConfig) {

    /**
     * The provider is built lazily, on the first call to any overridden method.
     */
    private val serviceProvider by lazy { CMCCServiceProvider(context, platformConfig) }

    override fun init(context: Context) {
        // Hands the provider the application context instead of the context passed in.
        serviceProvider.init(context.applicationContext)
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        serviceProvider.getPhoneInfo(listener)
    }

    override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<String>) {
        // context and bundle are unused here; authListener goes straight to the provider's token
        // request.
        serviceProvider.getLoginToken(authListener)
    }
}
