/*
 * Wraps a PaxPublishTimeConfig, defaulting to a new instance, not null.
 */
package com.cytavel.vehicle.configdata.model.entity

data class DeliverPreOrderConfigInfo (
    var paxPublishTimeConfig: PaxPublishTimeConfig = PaxPublishTimeConfig()
)
