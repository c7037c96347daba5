/*
 * Groups an optional passenger config and an optional driver config, both null by default.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PreOrderConfig (
    var paxConfig: PaxConfig? = null,
    var driverConfig: DriverConfig? = null
) {

}
