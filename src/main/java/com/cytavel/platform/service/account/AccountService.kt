/*
 * Declares the login service contract: check login state, start login or logout, announce
 * outcomes, and register LoginObserver instances for success, failure, cancel and logout
 * callbacks.
 */
package com.cytavel.platform.service.account

import android.content.Context

/**
 * 用户登录服务接口
 */
interface AccountService {

    /**
     * 判断用户是否登陆
     * @return true 代表已登陆
     */
    fun isLogin(): Boolean

    /**
     * 启动登陆
     */
    fun startLogin(context: Context)


    /**
     * 退出登录
     */
    fun startLogout(context: Context)

    /**
     * 通知登陆成功
     */
    fun notifyLoginSuccess()

    fun notifyLoginCancel()

    /**
     * 通知退出登陆结果
     */
    fun notifyLogout()

    /**
     * 注册登陆回调监听
     */
    fun registerObserver(observer: LoginObserver)

    /**
     * 注销登陆回调监听
     */
    fun unregisterObserver(observer: LoginObserver)

    /**
     * 登陆观察者
     */
    interface LoginObserver {

        fun onLoginSuccess()

        // No notify method here pairs with onLoginFailure; the interface declares notify methods
        // only for success, cancel and logout.
        fun onLoginFailure()

        fun onLoginCancel()

        fun onLogout()
    }

}
