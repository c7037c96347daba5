package com.cytavel.oaid

import android.content.Context
import com.cytavel.oaid.callback.OaidCallback

/**
 * The device's OAID (the vendor's anonymous advertising id). The vendor identifier service is
 * not part of this build's host, so a request finds none: the result is "" with code
 * [CODE_UNSUPPORTED], remembered for the run.
 */
object OaidProvider {
    const val CODE_UNSUPPORTED = "-1"

    /** The last result: its code and OAID. */
    class OaidInfo(val code: String, val oaid: String)

    @Volatile
    private var info: OaidInfo? = null

    @Volatile
    private var optEnabled = false

    fun getInstance(): OaidProvider = this

    fun setOptEnabled(enabled: Boolean) {
        optEnabled = enabled
    }

    /** True when the OAID comes from an earlier request. */
    fun isFromCache(): Boolean = info != null

    fun getOaidInfo(): OaidInfo = info ?: OaidInfo(CODE_UNSUPPORTED, "")

    fun getOaid(): String = getOaidInfo().oaid

    fun requestOaid(context: Context, callback: OaidCallback) {
        callback.onGetOAID(query(context).oaid)
    }

    /** [requestOaid] in the form its Kotlin callers name it: the OAID handed to the lambda. */
    fun getOaid(context: Context, callback: (String?) -> Unit) {
        callback(query(context).oaid)
    }

    /** Requests the OAID and reports the outcome as a message. */
    fun request(context: Context, message: (String) -> Unit) {
        val result = query(context)
        message("oaid code=${result.code} oaid=${result.oaid}")
    }

    private fun query(context: Context): OaidInfo = info ?: OaidInfo(CODE_UNSUPPORTED, "").also { info = it }
}
