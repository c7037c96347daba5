/*
 * Host payment contract reporting a result map, or an error code and message.
 */
package com.cytavel.magiccube.v2.configs

import android.app.Activity

fun interface PaymentHandler {
    fun pay(act: Activity, params: Map<String, Any>, onSucc: (HashMap<String, Any>) -> Unit, onFail: (Int, String) -> Unit)
}
