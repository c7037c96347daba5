/*
 * Opens a WeChat mini program through the WeChat SDK as the MiniProgramLauncher implementation.
 * The app id is read once from the manifest meta-data and shared by every instance.
 */
package com.cytavel.wxapi

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WxApiHelper : MiniProgramLauncher {
    companion object {
        /**
         * The value is lazy, so the meta-data is looked up only on the first launch. An empty or
         * absent value falls back to the fixed literal below.
         */
        private val appId: String by lazy {
            val configured = MetaDataUtils.getMetaDataInApp("WX_APP_ID")
            if (TextUtils.isEmpty(configured)) "WX_APP_ID_PLACEHOLDER" else configured
        }
    }

    override fun launchMiniProgram(context: Context, userName: String, path: String, miniprogramType: Int) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName // 填小程序原始id
        req.path = path //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniprogramType //可选打开 开发版，体验版和正式版
        val api = WXAPIFactory.createWXAPI(context, appId)
        api?.sendReq(req)
    }
}
