/*
 * Request action for the antPoint config key that sends the city code BundleManager holds when the
 * object is created.
 */
package com.cytavel.userbundle.business.me.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * Description ： 蚂蚁蚂蚁接口
 */
@ActionValue("new.mytab.config.antPoint")
class MeAntPointRequest : BaseAction() {
    var cityCode: String? = BundleManager.getInstance().getCityCode()
}
