/*
 * Answers whether an app is installed. The WeChat package is checked through the WeChat SDK's own
 * check, and any other package through SystemUtils. An empty package name always gives false.
 */
package com.cytavel.wechatauth.c

import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.util.SystemUtils
import com.cytavel.wechatauth.config.AuthKeys
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatInstallChecker {

    @JvmStatic
    fun isWechatInstalled(context: Context): Boolean {
        // Any exception from creating or querying the API counts as not installed.
        return try {
            val wxApi = WXAPIFactory.createWXAPI(context, null)
            wxApi.isWXAppInstalled
        } catch (exp: Exception) {
            false
        }
    }


    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        return if (AuthKeys.wechatPackageName() == packageName) {
            isWechatInstalled(context)
        } else {
            SystemUtils.isAppInstalled(context, packageName)
        }
    }

}
