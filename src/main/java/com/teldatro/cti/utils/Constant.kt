package com.teldatro.cti.utils

/** CTI's constants: how sending or handling an event ended, and the client its events go to. */
object Constant {

    sealed class Result {
        /** Done; the code is the client's answer code (0 when handled in the app). */
        class Success(val code: Int) : Result()

        /** The client answered with a failure. */
        class NetError(val code: Int, val msg: String) : Result()

        /** Sending or handling the event failed in the app. */
        class Error(val code: Int, val msg: String, val throwable: Throwable? = null) : Result()
    }

    /** The client the app's events go to, which the senders serve. */
    sealed class CTIClientType {
        object CTIClientTypeCloud : CTIClientType()
    }
}
