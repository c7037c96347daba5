/*
 * Holds a name, a string value and an integer code, defaulting to empty and zero.
 */
package com.cytavel.vehicle.configdata.model.entity

data class FilterItem(var name: String = "", var value: String = "", var code: Int = 0)
