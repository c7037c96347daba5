package com.cytavel.userbundle.business.setinfo.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * The server's set-up config for where the user is (the action the settings page's ShowAddressAction
 * sends with the city and area codes); the profile page reads its student entry.
 */
@ActionValue("setup.init.configData")
class SetInfoConfigRequest : BaseAction() {
    var adCode: String? = null
    var cityCode: String? = null
    var lat: String? = null
    var lng: String? = null
}
