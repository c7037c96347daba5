/*
 * Host pay-and-sign contract; success may carry a null map, failure gives a code and message.
 */
package com.cytavel.magiccube.v2.configs

import android.app.Activity
import org.json.JSONObject

fun interface PaymentAndSignHandler {
    fun payAndSign(act: Activity, params: JSONObject, onSucc: (HashMap<String, Any>?)->Unit, onFail: (errorCode:Int, errorMsg: String) -> Unit)
}
