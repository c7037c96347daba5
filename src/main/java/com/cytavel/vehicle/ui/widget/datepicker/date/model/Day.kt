package com.cytavel.vehicle.ui.widget.datepicker.date.model

import org.joda.time.DateTime

/**
 * A day of the date picker: flag 1 is the "now" entry, flag 0 a plain date.
 */
data class Day(var flag: Int = 0, var dateTime: DateTime = DateTime())
