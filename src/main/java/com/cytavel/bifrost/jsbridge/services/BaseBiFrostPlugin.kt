/*
 * Contract for bridge plugins: onInitialized and onFinalized bracket a plugin's use, and doAction
 * serves one request from the tiny app named by appId, answering through callback.
 */
package com.cytavel.bifrost.jsbridge.services

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

abstract class BaseBiFrostPlugin {
    // 初始化方法
    abstract fun onInitialized()
    /**
     * app id 全局唯一，可以作为区别不同的小应用的唯一凭证
     * 处理完成之后，一定需要回调callback
     * */
    abstract fun doAction(
        context: Activity,
        appId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )
    // 功能释放方法
    abstract fun onFinalized()
}
