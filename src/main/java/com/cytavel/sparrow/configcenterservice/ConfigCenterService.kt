/*
 * Exposes module configuration through the gateway as the "config" service; each call fetches the
 * module's config from the ConfigCenterManager singleton and reads from it.
 */
package com.cytavel.sparrow.configcenterservice

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_invocation.configcenter.SparrowConfigCenterService

@SparrowService("config")
class ConfigCenterService : BaseSparrowService(), SparrowConfigCenterService {
    override fun allKeyValues(moduleCode: String): Map<String, String> {
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getAllKeyValues(moduleCode)
    }

    override fun getString(moduleCode: String, code: String): String? {
        // The null default makes an unknown code come back as null.
        return ConfigCenterManager.getInstance().getModuleConfig(moduleCode).getString(code, null)
    }
}
