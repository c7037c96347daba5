package com.teldatro.cti.utils

import android.util.Log

/** CTI's log, under the tag "CTI". */
object CTILog {
    fun info(message: String) {
        Log.i("CTI", message)
    }
}
