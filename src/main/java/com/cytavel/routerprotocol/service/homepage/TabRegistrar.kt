package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * Both steps receive a Context parameter named activity, not an Activity; it may be null.
 */
interface TabRegistrar {
    //注册tab基础信息
    fun registerTabBasicInfo(activity: Context?)

    //注册Tab页
    fun registerPageTab(activity: Context?)
}
