/*
 * Exposes three methods to callers of the "ph_service" Sparrow service, and each one answers
 * through the callback on the ServiceEntity it receives. The methods keep no shared state. They
 * read inputs from the entity's application context or its params map, call into ImManager, the
 * package manager or a routed mini-program service, and then pass the result to the callback once.
 */
package com.cytavel.puhui.flutter

import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.common.miniprogram.MiniProgramLauncher as MiniProgramService
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

@SparrowService(value = "ph_service")
class PuhuiSparrowService : BaseSparrowService(), SparrowExceptionService {

    override fun onException(exceptionName: String, message: String) {

    }

    @SparrowMethod("getUserNewId")
    fun getUserNewId(serviceEntity: ServiceEntity) {
        val newId = ImManager.getUserNewId()
        serviceEntity.callback.onCallback(newId)
    }

    /**
     * 验证微信是否安装
     */
    @SparrowMethod("isWechatAvailable")
    fun isWechatAvailable(serviceEntity: ServiceEntity) {
        // Walks the full installed-package list, and the labeled return@let returns true from the
        // let block at the first package named com.tencent.mm, skipping the rest.
        val isAvailable = serviceEntity.applicationContext.packageManager.let { packageManager ->
            packageManager.getInstalledPackages(0).forEach {
                if (it.packageName == "com.tencent.mm") {
                    return@let true
                }
            }
            // Reached only when no installed package matched.
            false
        }

        serviceEntity.callback.onCallback(isAvailable)
    }

    /**
     * 唤起小程序
     */
    @SparrowMethod("launchMiniProgram")
    fun launchMiniProgram(serviceEntity: ServiceEntity) {
        // A missing key, or a value of another type, falls back to an empty string here and in the
        // next line.
        val id = serviceEntity.params["id"] as? String ?: ""
        val path = serviceEntity.params["path"] as? String ?: ""
        // A type value that is not an Int becomes 0.
        val type = serviceEntity.params["type"] as? Int ?: 0
        // If the router returns no service, the safe call skips the launch with no error.
        Router.getService(MiniProgramService::class.java)?.launchMiniProgram(serviceEntity.applicationContext, id, path, type)
        // Reports true whether or not the launch call above was made.
        serviceEntity.callback.onCallback(true)
    }
}
