/*
 * Request for the "user.advice.type" action. City code and ad code are read from `BundleManager`
 * once, when the object is constructed.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "user.advice.type")
class GetBusinessRequest : BaseAction() {
    var cityCode = BundleManager.getInstance().getCityCode()
    var adCode = BundleManager.getInstance().getAdCode()
}
