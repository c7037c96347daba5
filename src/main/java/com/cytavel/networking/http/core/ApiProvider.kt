package com.cytavel.networking.http.core

/**
 * The address source of a Retrofit client: the converters and the request body carry the
 * UrlTestMonitor that createRetrofit was given.
 */
typealias ApiProvider = UrlTestMonitor
