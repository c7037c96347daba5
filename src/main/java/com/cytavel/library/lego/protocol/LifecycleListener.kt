package com.cytavel.library.lego.protocol

/**
 * Per the docs below, onSuccess covers both exposure and a successful request.
 */
interface LifecycleListener {

    /**
     * start request or anything
     */
    fun onStart()

    /**
     * Exposure / request success
     */
    fun onSuccess()

    /**
     * request fail
     */
    fun onError()
}
