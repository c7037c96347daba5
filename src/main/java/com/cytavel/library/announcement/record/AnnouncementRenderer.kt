package com.cytavel.library.announcement.record

import android.content.Context

/** Where the carousel keeps, per scene, the position it last showed. */
interface AnnouncementRenderer {
    fun getPlayRecord(context: Context, scene: Int): Int

    fun savePlayRecord(context: Context, scene: Int, index: Int)
}
