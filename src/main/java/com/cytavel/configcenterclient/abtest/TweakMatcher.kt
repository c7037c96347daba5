/*
 * Contract for named condition matchers that ConditionResolver looks up, gates and calls.
 */
package com.cytavel.configcenterclient.abtest

import org.json.JSONException

interface TweakMatcher {

    fun getName(): String?

    @Throws(JSONException::class)
    fun match(condition: Any): TweakValue

    fun isSupported(): Boolean

}
