/*
 * State codes in config JSON: 1 evaluates conditions, 2 forces true, -1 forces false, as
 * AbTweaksImpl reads them.
 */
package com.cytavel.configcenterclient.abtest

object TweakState {

    val stateCache: Int
        get() = STATE_CACHE

    val stateEnabled: Int
        get() = STATE_ENABLED

    val stateDisabled: Int
        get() = STATE_DISABLED

    private const val STATE_CACHE = 1
    private const val STATE_ENABLED = 2
    private const val STATE_DISABLED = -1
}
