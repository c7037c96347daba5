/*
 * Receives a request's outcome: a converted location, or an error code and message.
 */
package com.cytavel.map.location.service.a

import com.cytavel.map.location.service.model.HelloLocationBean

interface LocationCallback {
    fun onSuccess(locationResult: HelloLocationBean)

    fun onError(code: Int?, errorMsg: String)
}
