/*
 * Supplies an optional JSON object; `HttpConfig`'s default returns null.
 */
package com.cytavel.networking.http.core

import org.json.JSONObject

interface JsonProvider {
    val json: JSONObject?
}
