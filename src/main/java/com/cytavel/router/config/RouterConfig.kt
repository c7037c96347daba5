package com.cytavel.router.config

import com.cytavel.router.RouterInterceptor
import com.cytavel.router.listener.RequestListener

/**
 * 路由配置类
 *
 */
class RouterConfig {

    var appInfo: AppInfo2? = null

    /**
     * Told how every routed request ended. While null, routed requests reach no listener.
     */
    var router: RequestListener? = null

    private var interceptors: List<RouterInterceptor> = mutableListOf()

    fun setInterceptors(interceptors: List<RouterInterceptor>) {
        this.interceptors = interceptors
    }

    fun getInterceptors() = interceptors
}
