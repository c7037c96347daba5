/*
 * Declares what the Bifrost service layer hands off to its manager. This covers launching H5 apps
 * or URLs with an optional request code and activity-result callback, and recognizing Bifrost
 * URLs. It also covers mPaaS and logger initialization, init-status queries and listeners,
 * asynchronous H5 page creation, and access to the last Activity.
 */
package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

interface IBifrostManager {
    fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
    )

    fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?,
    )

    fun isBifrostUrl(context: Context, url: String): Boolean

    fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?,
    ): Boolean

    fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context)

    fun initMPaaS(app: Application)

    fun initMPaaS(app: Application, needSync: Boolean)

    // 添加SDK初始化监听回调
    fun addInitCallback(func: IBifrostInitCallback)

    // 判断SDK是否已初始化
    fun hasInit(): Boolean

    /**
     * The contract allows a null url and null listeners. The service layer rejects an empty url
     * before calling, but other callers may pass null here.
     */
    fun openH5Async(
        activity: Activity,
        url: String?,
        appId: String?,
        param: Bundle?,
        h5PageReadyListener: ((delegate: IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((msg: Exception) -> Unit)?,
    )

    /**
     * 获取SDK初始化状态
     */
    fun takeInitStatus(): Boolean

    /**
     * 获取上一个Activity
     */
    fun takeLastActivity(): Activity?
}
