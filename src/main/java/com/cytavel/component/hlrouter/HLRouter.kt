package com.cytavel.component.hlrouter

import android.app.Application
import com.sankuai.waimai.router.service.ServiceLoader

/**
 * 跨工程组件路由: the router that joins the components of the other projects built into the app.
 * init registers every component's generated services and routes (the ServiceInits) with the
 * router, once, so that paths and services of any component resolve from then on.
 */
object HLRouter {

    @Volatile
    var application: Application? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        ServiceLoader.lazyInit()
    }
}
