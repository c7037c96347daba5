/*
 * Request for hitch.common.isOpenCombined that reuses ConfigApiModel's location fields, with
 * Jackson skipping unknown JSON properties.
 */
package com.cytavel.vehicle.configdata.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.configdata.model.ConfigApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 获取
 * 当前城市是否开通跨城送
 */
@ActionValue("hitch.common.isOpenCombined")
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleCityExpressOpenRequest: ConfigApiModel() {
    /**
     * Named greyKeys in the plural, though its default is a single string.
     */
    var greyKeys: String = "deliver.open.city"
}
