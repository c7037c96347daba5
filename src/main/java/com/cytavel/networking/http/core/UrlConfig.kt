/*
 * Exposes three read-only URL strings; `HttpConfig.DefaultUrlConfig` returns empty strings for
 * all.
 */
package com.cytavel.networking.http.core

interface UrlConfig {
    val baseUrl: String
    val apiUrl: String
    val h5Url: String
}
