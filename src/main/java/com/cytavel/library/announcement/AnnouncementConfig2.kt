/*
 * Bundles a Retrofit instance, a timeout defaulting to 3000 and an optional callback.
 */
package com.cytavel.library.announcement

import android.content.Context
import retrofit2.Retrofit

class AnnouncementConfig2(
    val retrofit: Retrofit,
    val timeout: Long = 3000,
    val callback: ((Context, String) -> Unit)? = null
)
