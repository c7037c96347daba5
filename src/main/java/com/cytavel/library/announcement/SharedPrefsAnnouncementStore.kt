/*
 * Stores one integer play record per scene in the private hello_sp_announcement preferences, keyed
 * by the scene number as text. A scene with no record reads as 0.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.cytavel.library.announcement.record.AnnouncementRenderer

/**
 *
 * @desc 轮播记录存储实现
 *
 */
class SharedPrefsAnnouncementStore : AnnouncementRenderer {
    override fun getPlayRecord(context: Context, scene: Int): Int {
        val sp = context.getSharedPreferences("hello_sp_announcement", Context.MODE_PRIVATE)
        val record = sp.getInt(scene.toString(), 0)
        Log.e("AnnouncementStore","页面${scene}轮播记录是--->${record}")
        return record
    }

    override fun savePlayRecord(context: Context, scene: Int, index: Int) {
        val sp = context.getSharedPreferences("hello_sp_announcement", Context.MODE_PRIVATE)
        val e = sp.edit()
        e.putInt(scene.toString(), index)
        // apply commits asynchronously: reads in the same process see the new value at once, but
        // the disk write may finish later.
        e.apply()
    }

}
