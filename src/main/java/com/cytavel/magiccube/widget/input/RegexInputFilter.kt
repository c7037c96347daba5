/*
 * Accepts an edit only if the whole text that would result matches the regex. filter rebuilds that
 * text from dest and the incoming slice. It returns null to keep the edit or an empty string to
 * reject it.
 */
package com.cytavel.magiccube.widget.input

import android.text.InputFilter
import android.text.Spanned
import android.util.Log

import java.util.regex.Pattern

class RegexInputFilter(regex: String) : InputFilter {
    /**
     * This stays null if the regex fails to compile, and filter then lets every edit through.
     */
    private var pattern: Pattern? = null

    init {
        try {
            pattern = Pattern.compile(regex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        pattern ?: return null

        // For example, dest "12" with dstart 1, dend 1 and source "a" gives "1a2".
        val aboutTo = StringBuilder(dest.toString())
        try {
            // An empty source is a deletion of dstart until dend. Any other source replaces dstart
            // until dend.
            if ("" == source) {
                aboutTo.replace(dstart, dend, "");
            } else {
                aboutTo.replace(dstart, dend, source?.subSequence(start, end)?.toString() ?: "");
            }
        } catch (e: Exception) {
            // If the range does not fit dest, the edit is let through unfiltered.
            return null
        }

        Log.i("EditInputFilter", "aboutTo=$aboutTo source=$source start=$start end=$end dest=$dest dstart=$dstart dend=$dend")

        // matches() needs the whole text to match, so the digits-only pattern \d* rejects "1a2"
        // even though "1" matches it.
        val matcher = pattern?.matcher(aboutTo.toString())
        val finalResult = pattern != null && matcher != null && matcher.matches()

        if (!finalResult) {
            return ""
        }

        return null
    }
}
