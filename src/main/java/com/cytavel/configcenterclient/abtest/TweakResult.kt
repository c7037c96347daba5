/*
 * Boolean Tweak holding a fixed match value and the reason it came from.
 */
package com.cytavel.configcenterclient.abtest

class TweakResult(
    private val match: Boolean,
    override val reason: Tweak.Reason,
    private var shouldCache: Boolean = true
) : Tweak<Boolean> {

    override val value: Boolean
        get() = match
}
