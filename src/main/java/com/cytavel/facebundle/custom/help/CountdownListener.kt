/*
 * Callback that CountdownButtonTimer invokes once its countdown ends and the view is hidden.
 */
package com.cytavel.facebundle.custom.help

interface CountdownListener {
    fun onCountdownFinished()
}
