/*
 * Pairs one speed value with the time it was taken.
 */
package com.cytavel.map.location.correction.model

data class Speed(var speed:Double,
                 var time:Long)
