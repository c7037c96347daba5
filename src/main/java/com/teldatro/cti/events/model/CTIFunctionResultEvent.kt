/*
 * Carries the outcome of a function call back to a target, with fromId naming the event it
 * answers. The companion builds instances either from explicit values or from the result routing
 * of a CTIFunctionInvokeEvent.
 */
package com.teldatro.cti.events.model

import android.text.TextUtils

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIFunctionResultEvent : CTIFunctionEvent() {
    var fromId: String = ""

    companion object {
        /**
         * Sets four fields on a fresh instance, and the formId argument becomes fromId. Every
         * inherited field keeps its default, including a newly generated eventId.
         */
        fun create(
            targetName: String,
            functionName: String,
            functionParams: Map<String, Any>,
            formId: String
        ): CTIFunctionResultEvent {
            val ctiWallpaperChangeEvent = CTIFunctionResultEvent()
            ctiWallpaperChangeEvent.targetName = targetName
            ctiWallpaperChangeEvent.functionName = functionName
            ctiWallpaperChangeEvent.functionParams = functionParams
            ctiWallpaperChangeEvent.fromId = formId
            return ctiWallpaperChangeEvent
        }

        fun createFromInvokeEvent(
            invokeEvent: CTIFunctionInvokeEvent,
            functionParams: Map<String, Any>
        ): CTIFunctionResultEvent? {
            // Returns null when the invoke event leaves the result function name or the result
            // target name empty, because the reply would then have no destination.
            if (TextUtils.isEmpty(invokeEvent.resultFunctionName) || TextUtils.isEmpty(
                    invokeEvent.resultTargetName
                )
            ) {
                return null
            } else {
                val ctiWallpaperChangeEvent = CTIFunctionResultEvent()
                ctiWallpaperChangeEvent.functionName = invokeEvent.resultFunctionName
                ctiWallpaperChangeEvent.functionParams = functionParams
                ctiWallpaperChangeEvent.targetName = invokeEvent.resultTargetName
                // Links the reply to the request's eventId. A null id becomes an empty string.
                ctiWallpaperChangeEvent.fromId = invokeEvent.eventId ?: ""
                return ctiWallpaperChangeEvent
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIFunctionResultEvent

        if (fromId != other.fromId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + fromId.hashCode()
        return result
    }
}
