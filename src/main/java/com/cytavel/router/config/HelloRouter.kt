/*
 * Sets up routing once at startup: stores the RouterConfig, builds a UriRouter named and versioned
 * from its app info, and hands it a CallbackAdapter, a SchemeRequestHandler and every configured
 * interceptor before returning it.
 */
package com.cytavel.router.config

import android.app.Application
import com.cytavel.router.RouterLogger
import com.cytavel.router.RouterRequest
import com.cytavel.router.SchemeRequestHandler
import com.sankuai.waimai.router.a_2
import com.sankuai.waimai.router.core.c_2
import com.sankuai.waimai.router.core.d
import com.sankuai.waimai.router.core.g
import com.sankuai.waimai.router.core.h

object HelloRouter {
    /**
     * Assigned only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var config: RouterConfig
    fun initialize(context: Application, config: RouterConfig): UriRouter {
        c_2.b(false)
        c_2.a(false)
        this.config = config
        // A missing appInfo, name or version becomes an empty string.
        val router = UriRouter(
            context,
            config.appInfo?.name ?: "",
            config.appInfo?.version ?: ""
        )
        router.a(CallbackAdapter(config))
        router.a(SchemeRequestHandler())
        for (interceptor in config.getInterceptors()) {
            // Called once per interceptor, in list order.
            router.a(*arrayOf<g>(interceptor))
        }
        com.sankuai.waimai.router.b.h.a(RouterLogger())
        a_2.a(router)
        return router
    }

    /**
     * 路由请求回调适配
     */
    internal class CallbackAdapter(private val config: RouterConfig) : d {

        /**
         * Only RouterRequest instances reach the listener; other requests, or a null listener, are
         * dropped silently.
         */
        override fun a(request: h) {
            if (request is RouterRequest) {
                config.router?.onSuccess(request)
            }
        }

        override fun a(request: h, resultCode: Int) {
            if (request is RouterRequest) {
                config.router?.onFailure(request, resultCode)
            }
        }
    }
}
