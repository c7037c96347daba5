/*
 * Host contract for A/B test variants; each call takes JSON params and a JSONObject callback.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import org.json.JSONObject

interface ABTestHandler {
    fun requestVariant(context: Context, params: JSONObject, req: (JSONObject) -> Unit)
    fun reportVariant(context: Context, params: JSONObject, req: (JSONObject) -> Unit)
}
