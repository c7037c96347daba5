/*
 * Serializable pairing of an optional DSL URL with a DSL data map.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable
import java.util.HashMap

data class BreakPromiseAlertConfig(
    val dslUrl: String ? = null,
    val dslData: HashMap<String, Any?> = HashMap(),
): Serializable
