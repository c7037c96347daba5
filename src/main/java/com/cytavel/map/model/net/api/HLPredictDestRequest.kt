/*
 * Request body for the "hello.lbs.ip.locate" action that predicts a destination. Both arguments
 * must be given to the constructor and cannot be replaced afterwards, unlike the settable fields
 * of the other request classes.
 */
package com.cytavel.map.model.net.api

import com.cytavel.map.model.predictdest.PredictDestArg0
import com.cytavel.map.model.predictdest.PredictDestArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("hello.lbs.ip.locate")
class HLPredictDestRequest(val arg0: PredictDestArg0, val arg1: PredictDestArg1) : BaseRequest2() {
    /**
     * PREDICT_DESTINATION_METHOD:预推目的地
     */
    companion object {
        const val PREDICT_DESTINATION_METHOD: String = "predictDestination"
    }

    /**
     * Fixed to PREDICT_DESTINATION_METHOD and read-only, so every instance names the same call.
     */
    val method = PREDICT_DESTINATION_METHOD
}
