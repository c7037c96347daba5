/*
 * Plain point with coordinates, sequence and POI and address data; unset coordinates stay at 0.0.
 */
package com.cytavel.map.sctx.driver.model

class HLSCTXPosition {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var pointSequence: Int = 0
    var poiId = ""
    var shortAddress = ""
    var longAddress = ""
    var poiType = ""
}
