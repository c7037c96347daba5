/*
 * Immutable data holder of four Double, three Long and three String fields, all nullable and
 * defaulted, so it can be built with no arguments.
 */
package com.cytavel.map.sctx.passenger.model

data class HLSCTXDriUploadLocData(
    val reqTime : Long?=0,
    val rt : Long?=0,
    val paxOrderId : String?="",
    val oStatus : String?="",
    val dLat : Double?=.0,
    val dLng : Double?=.0,
    val cLat : Double?=.0,
    val cLng : Double?=.0,
    val timestamp : Long?=0,
    val driverOrderId : String?=""
)
