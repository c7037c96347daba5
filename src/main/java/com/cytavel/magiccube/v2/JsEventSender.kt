/*
 * Contract for forwarding a named event together with its view template.
 */
package com.cytavel.magiccube.v2

import com.cytavel.magiccube.v2.template.ViewTemplate

interface JsEventSender {
    fun send2JSEvent(eventName: String?, viewTemplate: ViewTemplate)
}
