/*
 * Exposes boolean tweaks by key; an implementer supplies only getBooleanTweak, and the other two
 * methods pass their arguments straight to it.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.Tweak

interface TweakProvider {
    fun getBooleanTweak(key: String, default: Boolean): Tweak<Boolean>

    fun getTweak(key: String, default: Boolean): Tweak<Boolean> = getBooleanTweak(key, default)

    /** The gray release switch of the key. */
    fun getReleaseTweak(key: String, default: Boolean): Tweak<Boolean> = getBooleanTweak(key, default)
}
