/*
 * Immutable data holder whose fields are all nullable and defaulted; sSize alone defaults to "-1",
 * while the other strings default to empty.
 */
package com.cytavel.map.sctx.passenger.model

data class HLSCTXDriPosData (
    val oStatus : String?="",
    val sSize : String?="-1",
    val dLat : Double?=.0,
    val dLng : Double?=.0,
    val cLat : Double?=.0,
    val cLng : Double?=.0,
    val rDis : String?="",
    val eta : String?="",
    val reqTime : Long?=0,
    val rt : Long?=0,
){

}
