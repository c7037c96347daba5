/*
 * Pairs an action key with its response; every field has a default.
 */
package com.cytavel.vehicle.model

import com.cytavel.networking.http.core.HiResponse

data class MergeInterfaceResponse(val actionKey: String = "", val response: HiResponse<Any> = HiResponse()) {
}
