/*
 * Request for hitch.common.isOpen that sends the inherited location fields plus one greyKey.
 */
package com.cytavel.vehicle.configdata.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.configdata.model.ConfigApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取
 * 当前城市是否开通跨城送
 */
@ActionValue("hitch.common.isOpen")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetCityExpressOpenRequest: ConfigApiModel() {
    /**
     * Sent under the singular name greyKey; the combined request uses greyKeys instead.
     */
    var greyKey: String = "deliver.open.city"
}
