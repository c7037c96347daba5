package com.cytavel.library.announcement

import android.content.Context

object AnnouncementConfig {

    /**
     * Must be set through init before any code reads it; reading it earlier throws.
     */
    lateinit var configuration: AnnouncementConfiguration

    fun init(context: Context, configuration: AnnouncementConfiguration) {
        this.configuration = configuration
    }

}
