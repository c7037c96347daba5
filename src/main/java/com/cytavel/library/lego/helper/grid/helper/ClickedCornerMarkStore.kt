/*
 * Keeps a short, space-separated list of clicked item ids in the "Lego" preferences, together with
 * the time of the last save. saveClickedMark stamps that time on every call, then appends the id
 * unless it is already a token. hasClickedMark tests for an exact token match. clearIfNotToday
 * removes the list when the stamp is not from today, including when no stamp exists yet and the
 * stored time reads as 0L.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.content.Context
import com.cytavel.publicbundle.sp.SharedPrefsHelper

object ClickedCornerMarkStore {

    private val clickedMarkKey = "clicked_corner_mark"

    private val clickedMarkDateKey = "clicked_corner_mark_date"

    /**
     * 去掉首尾空白；记录达到 5 条及以上时去掉最早的一条
     */
    private fun trimLeadingToken(s: String?): String? {
        if (s.isNullOrBlank()) return ""
        return try {
            val trimmed = s.trim()
            if (trimmed.isBlank()) {
                ""
            } else {
                val parts = trimmed.split(" ")

                // With five or more tokens, the first token and the space after it are cut off, so
                // after the append in saveClickedMark at most five ids remain: "a b c d e" becomes
                // "b c d e", then "b c d e f".
                if (parts.size >= 5) {
                    val start = parts[0].length + 1
                    trimmed.substring(start, trimmed.length)
                } else {
                    trimmed
                }
            }
        } catch (e: Exception) {
            s
        }
    }


    private fun getPrefs(context: Context): SharedPrefsHelper =
        SharedPrefsHelper.getInstance(context, "Lego")

    private fun getClickedDate(context: Context?): Long {
        if (context == null) return 0L
        return getPrefs(context).getLong(clickedMarkDateKey, 0L)
    }

    fun clearIfNotToday(context: Context?) {
        if (!GridDimens.isSameDay(getClickedDate(context))) {
            clearClickedMark(context)
        }
    }

    fun saveClickedMark(context: Context?, xid: String?) {
        if (context == null) return
        if (xid.isNullOrBlank()) return
        val prefs = getPrefs(context)
        val old = prefs.getString(clickedMarkKey, "")
        // The stamp is written before the duplicate check, so clicking an id that is already
        // recorded still marks the list as used today.
        getPrefs(context).putLong2(clickedMarkDateKey, System.currentTimeMillis())
        if (old?.trim()?.split(" ")?.contains(xid) == true) return
        val trimmed = trimLeadingToken(old)
        val newStr = if (trimmed.isNullOrEmpty()) xid else "$trimmed $xid"
        getPrefs(context).putString2(clickedMarkKey, newStr)
    }

    fun clearClickedMark(context: Context?) {
        if (context == null) return
        getPrefs(context).remove(clickedMarkKey)
    }

    fun hasClickedMark(context: Context?, xid: String?): Boolean {
        if (xid == null) return false
        if (context == null) return false
        val clicked = getPrefs(context).getString(clickedMarkKey, "")
        return clicked?.trim()?.split(" ")?.contains(xid) == true
    }

}
