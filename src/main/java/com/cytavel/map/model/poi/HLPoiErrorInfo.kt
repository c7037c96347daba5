/*
 * Carries the numeric code and message describing a failed POI query.
 */
package com.cytavel.map.model.poi

class HLPoiErrorInfo (code: Int, msg: String){
    var errorMsg = msg
    var errorCode = code
}
