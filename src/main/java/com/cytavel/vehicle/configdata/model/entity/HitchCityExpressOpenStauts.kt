/*
 * Holds one mutable open flag that is true unless set otherwise.
 */
package com.cytavel.vehicle.configdata.model.entity

class HitchCityExpressOpenStauts(
        var open: Boolean = true
)
