/*
 * Holds an amount limit, 20000 by default, and a mutable tag list.
 */
package com.cytavel.vehicle.configdata.model.entity

data class ImTransferConfig(
        var limitAmount: Int = 20000,
        var tagList: MutableList<String> = mutableListOf()
)
