/*
 * Pairs an optional style URL with a free-form key-value map.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

data class DriverGrowthSystemAlertConfig(
    val styleUrl: String? = null,
    val data: HashMap<String, Any> = HashMap()
) : Serializable
