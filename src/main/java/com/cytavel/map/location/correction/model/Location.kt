/*
 * Holds one position fix with its horizontal accuracy and a covariance matrix; course and speed
 * default to -1.0, locTime to 0.
 */
package com.cytavel.map.location.correction.model

data class Location(var lon:Double,
                    var lat:Double,
                    var time:Long,
                    var hAcc: Double,
                    var cov:Array<Array<Double>>,
                    var course:Double=-1.0,
                    var speed:Double=-1.0,
                    var locTime:Long = 0)
