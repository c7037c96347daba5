/*
 * Request base that copies city and ad codes from BundleManager when each instance is constructed.
 */
package com.cytavel.routerprotocol.service.changebattery.network

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.BaseAction

abstract class BaseRequest : BaseAction() {
    var cityCode: String? = BundleManager.getInstance().getCityCode()
    var adCode: String? = BundleManager.getInstance().getAdCode()
}
