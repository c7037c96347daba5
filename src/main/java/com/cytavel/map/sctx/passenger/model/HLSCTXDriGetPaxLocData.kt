/*
 * Immutable data holder; every field is nullable and has a default, so it can be built with no
 * arguments.
 */
package com.cytavel.map.sctx.passenger.model

data class HLSCTXDriGetPaxLocData (
    val reqTime : Long?=0,
    val rt : Long?=0,
    val pOrderId : String?="",
    val pLat : Double?=.0,
    val pLng : Double?=.0,
    val cLat : Double?=.0,
    val cLng : Double?=.0,
    val driverOrderId : String?="",
)
