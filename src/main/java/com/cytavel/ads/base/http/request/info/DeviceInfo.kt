package com.cytavel.ads.base.http.request.info

/** The device in an ad request: system, model, screen, ids (with their hashes), place and network. */
class DeviceInfo {
    var ua: String? = null
    var os_v: String? = null
    var osv: String? = null
    var deviceModel: String? = null
    var make: String? = null
    var language: String? = null
    var screen: Screen? = null
    var dpi: Int = 0
    var orientation: Int = 0
    var imei: String? = null
    var didsha1: String? = null
    var didmd5: String? = null
    var dpid: String? = null
    var dpidsha1: String? = null
    var dpidmd5: String? = null
    var geo: GeoInfo? = null
    var ip: String? = null
    var connectionType: Int = 0
    var carrier: String? = null
}
