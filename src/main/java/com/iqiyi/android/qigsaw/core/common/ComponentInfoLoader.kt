/*
 * Reads the bundled asset "componentInfo" line by line and returns its lines joined with no
 * separator, so line breaks are dropped. Any failure while opening or reading gives an empty
 * string instead of an error.
 */
package com.iqiyi.android.qigsaw.core.common

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

object ComponentInfoLoader {

    @JvmStatic
    fun readComponentInfo(context: Context): String {
        return try {
            val stringBuilder = StringBuilder()
            val inputStream = context.assets.open("componentInfo")
            val reader = BufferedReader(InputStreamReader(inputStream))
            while (true) {
                val line = reader.readLine() ?: break
                stringBuilder.append(line)
            }
            e.a(inputStream)
            e.a(reader)
            stringBuilder.toString()
        } catch (t: Throwable) {
            ""
        }
    }
}
