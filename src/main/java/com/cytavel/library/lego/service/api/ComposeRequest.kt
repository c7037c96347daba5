/*
 * The request for the action named in @ActionValue. It carries the page code, module keys, params,
 * user id, coordinates, and origin and current city codes.
 */
package com.cytavel.library.lego.service.api

import android.os.Build
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("lego.bff.data")
class ComposeRequest(var pageCode: String? = "") : BaseRequest2() {

    var moduleKey: Array<String>? = null

    var params: Map<String, Any>? = null

    var uid: String? = ""

    var lat: String? = ""
    var lng: String? = ""

    var originCityCode: String? = ""
    var originAdCode: String? = ""

    var cityCode: String? = ""
    var adCode: String? = ""

    /**
     * Set from the running device's Android release when the object is constructed.
     */
    var legoSystemVersion: String? = Build.VERSION.RELEASE
    var legoSystemPlatform: String = "Android"
}
