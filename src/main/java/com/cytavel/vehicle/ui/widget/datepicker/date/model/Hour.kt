/*
 * Hour-wheel entry pairing an hour of day with a flag.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date.model

data class Hour(var flag: Int = 0, var hour: Int = 0)
