package com.cytavel.user.service

import com.cytavel.user.service.services.start.ServiceStartCallback
import com.cytavel.userbundle.remote.service.h5.H5Launcher

/**
 * The user module's services that other modules open: the customer service (help pages by
 * business type).
 */
class ServiceManager private constructor() {

    val customService: ServiceStartCallback = H5Launcher()

    companion object {
        private val instance = ServiceManager()

        @JvmStatic
        fun getInstance(): ServiceManager = instance
    }
}
