/*
 * Defines the request body for the "app.activation.event" action, which carries device identifiers
 * and install timing values.
 */
package com.cytavel.rent.homepage.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Every field defaults to an empty string or null, so callers set only the values they have.
 */
@ActionValue("app.activation.event")
data class ActivationRequest(
        var imei: String = "",
        var androidId: String = "",
        var oaid: String = "",
        // osVersion 系统版本
        var osVersion: String = "",
        var clientId: Any = "",
        var mac: String ="" ,
        var enterAgTime: String? = null,
        var installedFinishTime: String? = null,
        var startDownTime: String? = null,
        var trackId:String? = null

): BaseRequest2()
