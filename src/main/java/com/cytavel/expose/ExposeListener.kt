/*
 * Callback that receives the seconds a view was shown once it counts as exposed.
 */
package com.cytavel.expose

interface ExposeListener {
    fun onExpose(duration: Float)
}
