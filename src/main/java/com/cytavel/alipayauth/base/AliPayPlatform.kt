/*
 * Base for Alipay auth platforms: it wraps a typed AliPayAuthInfo into a Bundle and passes it to
 * the Bundle-based startAuth that subclasses implement, while aliAuthResultModel holds the latest
 * result.
 */
package com.cytavel.alipayauth.base

import android.content.Context
import android.os.Bundle
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BasePlatform
import java.io.Serializable

abstract class AliPayPlatform(context: Context, platformConfig: PlatformConfig) :
    BasePlatform<AliAuthResultModel>(context, platformConfig) {
    var aliAuthResultModel: AliAuthResultModel? = null

    open fun startAuth(
        context: Context,
        authInfo: AliPayAuthInfo,
        authListener: AuthListener<AliAuthResultModel>
    ) {
        val bundle = Bundle()
        // The cast throws ClassCastException if the info is not Serializable, and subclasses must
        // read it back under the same authInfo key.
        bundle.putSerializable("authInfo", authInfo as Serializable)
        startAuth(context, bundle, authListener)
    }
}
