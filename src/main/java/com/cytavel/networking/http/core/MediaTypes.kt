package com.cytavel.networking.http.core

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType

/**
 * application/json; charset=UTF-8
 */
val jsonMediaType: MediaType = "application/json; charset=UTF-8".toMediaType()
