/*
 * Holds a single process-wide configuration whose callback AnnouncementView reads on each click.
 */
package com.cytavel.library.announcement

import android.content.Context

object AnnouncementConfig {

    lateinit var configuration: AnnouncementConfig2

    fun init(context: Context, configuration: AnnouncementConfig2) {
        this.configuration = configuration
    }

}
