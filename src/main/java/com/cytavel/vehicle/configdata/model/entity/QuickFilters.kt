/*
 * Pairs a filter type string with its optional list of filter items.
 */
package com.cytavel.vehicle.configdata.model.entity

data class QuickFilters(var type: String = "", var items: List<FilterItem>? = null)
