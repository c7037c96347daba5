package com.cytavel.thirdpartyauth.module.base

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * SDK顶级对象
 */
abstract class BasePlatform<T> (val context: Context, private val platformConfig: PlatformConfig) {

    /**
     * 获取三方应用类型
     */
    fun getPlatform(): String {
        // This is the name the config was created with, which need not match the key it is
        // registered under.
        return platformConfig.getPlatform()
    }

    /**
     * 在Application中调用的初始化方法
     * @param context 上下文对象（对应的是：applicationContext）
     */
    abstract fun init(context: Context)

    /**
     * 开始授权【带参数】
     * @param context 上下文对象 用于取到正确的Activity上下文（对应的万一是applicationContext）
     * @param bundle 第三方App授权时的必填/选填参数
     * @param authListener 第三方授权成功/失败的回调
     */
    abstract fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<T>)
}
