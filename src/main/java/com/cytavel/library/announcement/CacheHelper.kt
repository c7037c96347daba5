/*
 * Persists announcement lists for each notice type as Gson JSON strings in a named
 * shared-preferences store. A read returns null when the entry is missing, empty or cannot be
 * parsed. A save skips null or empty lists, so an empty result never overwrites an earlier cache.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.publicbundle.sp.SharedPrefsHelper

internal class CacheHelper(context: Context) {

    companion object {
        private const val SP_NAME = "sp_announcement_network_cache"
    }

    private val spHandle = SharedPrefsHelper.getInstance(context, SP_NAME)

    /**
     * For example, notice type 3 is stored under key_announcement_cache#3.
     */
    private fun cacheKey(noticeType: Int) = "key_announcement_cache#$noticeType"

    private fun <T> readList(key: String, clazz: Class<T>): List<T>? {
        val cache = spHandle.getStringOrNull(key)
        if (cache.isNullOrEmpty()) return null
        try {
            val gson = Gson()
            // getParameterized builds the List<clazz> type at runtime, because the generic T is
            // erased and Gson would otherwise parse the elements as maps.
            val type = TypeToken.getParameterized(List::class.java, clazz).type
            return gson.fromJson<List<T>>(cache, type)
        } catch (e: Exception) {
            HbLogger.error(e.message)
        }

        return null
    }

    private fun writeJson(key: String, any: Any?) {
        if (any == null) return
        try {
            // Serialization or write errors are caught and ignored without being logged.
            spHandle.putString(key, Gson().toJson(any))
        } catch (e: Exception) {
        }
    }


    fun loadAnnouncements(noticeType: Int): List<AnnouncementModel>? {
        return readList(cacheKey(noticeType), AnnouncementModel::class.java)
    }

    fun saveAnnouncements(noticeType: Int, list: List<AnnouncementModel>?) {
        if (list.isNullOrEmpty()) return
        writeJson(cacheKey(noticeType), list)
    }


}
