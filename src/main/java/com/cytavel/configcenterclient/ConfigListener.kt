/*
 * Callback contract with two hooks, refresh and reset, for config listeners.
 */
package com.cytavel.configcenterclient

interface ConfigListener {

    fun refresh()

    fun reset()

}
