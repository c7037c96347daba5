/*
 * Base class for requests. Outside production, each new request gets the environment name in
 * __sysTag.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.taskcenter.ext.EnvironmentHelper

open class BaseRequest :BaseRequest2(){

    init {
        if (EnvironmentHelper.isNonProduction) { //非生产环境
            __sysTag = EnvironmentHelper.getEnvName()
        }
    }
}
