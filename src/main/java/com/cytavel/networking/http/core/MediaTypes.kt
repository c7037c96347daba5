package com.cytavel.networking.http.core

import okhttp3.MediaType

/**
 * application/json; charset=UTF-8
 */
val jsonMediaType: MediaType = MediaType.get("application/json; charset=UTF-8")
