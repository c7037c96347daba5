/*
 * Holds three axis readings, gx, gy and gz, stamped with one time.
 */
package com.cytavel.map.location.correction.model

data class Sensor(var gx:Double,
                   var gy:Double,
                   var gz:Double,
                   var time:Long)
