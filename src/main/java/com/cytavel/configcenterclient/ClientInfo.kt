/*
 * Identifies the client app, platform, version and user, and lists the module codes to update.
 */
package com.cytavel.configcenterclient

data class ClientInfo(val appCode: String, val platformCode: String, val appVersion: String,
                      val _uuid:String?, val modules: Array<String>, val cityCode: String?,
                      val ssid:String?,val userGuid: String?)
