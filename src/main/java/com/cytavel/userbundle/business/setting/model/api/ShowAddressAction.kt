/*
 * Builds a request action tagged "setup.init.configData" whose cityCode and adCode are read once
 * from the BundleManager singleton when the action is constructed.
 */
package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("setup.init.configData")
class ShowAddressAction : BaseAction() {

    val cityCode: String

    val adCode: String

    init {
        val mapManager = BundleManager.getInstance()
        cityCode = mapManager.getCityCode()
        adCode = mapManager.getAdCode()
    }
}
