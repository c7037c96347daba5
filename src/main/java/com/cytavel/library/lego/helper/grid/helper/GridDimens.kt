/*
 * Scales sizes designed for a 375-wide layout to the current device, where a tablet uses half its
 * screen height as the width. It also compares timestamps by calendar day in the default time
 * zone, which ClickedCornerMarkStore uses for its daily reset.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.content.Context
import com.cytavel.publicbundle.util.ScreenUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

object GridDimens {

    @JvmStatic
    fun scaleFloat(float: Float?, context: Context?): Float {
        val safe = float ?: 0f
        // Example: 16f on a 750-pixel-wide phone gives 16 * 750 / 375 = 32f.
        return safe * getScreenWidth(context) / 375f
    }

    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        if (context == null) {
            return 1200
        }
        return if (isTablet(context)) {
            ScreenUtils.getScreenHeight(context).toFloat().div(2).roundToInt()
        } else {
            ScreenUtils.getScreenWidth(context)
        }
    }

    @JvmStatic
    fun scaleInt(int: Int?, context: Context?): Int {
        val safe = int ?: 0
        // The result is truncated, not rounded: 10 on a 1080-wide screen gives 28.8, returned as
        // 28.
        return (safe * getScreenWidth(context) / 375f).toInt()
    }

    @JvmStatic
    fun Any.toDslEntity(): MagicBoxData {
        val data = this as? Map<String, Any>
        return MagicBoxData(data, data?.get("dslUrl") as? String)
    }

    @JvmStatic
    fun isTablet(context: Context?): Boolean {
        if (context == null) return false
        val ratio = ScreenUtils.getScreenHeight(context).toFloat() / ScreenUtils.getScreenWidth(context)
        // A height-to-width ratio below 720/630 (about 1.14) counts as a tablet: 1200/1600 = 0.75
        // is a tablet, and 2400/1080 ≈ 2.22 is not.
        return 720f / 630 > ratio
    }

    @JvmStatic
    fun isSameDay(updateTime: Long): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val diff = daysBetween(dateFormat, updateTime)
        return diff == 0
    }

    /**
     * 两个时间差 天
     */
    @JvmStatic
    fun daysBetween(simpleDateFormat: SimpleDateFormat, updateTime: Long): Int {
        return try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values
            // become local midnights. Rounding absorbs 23- or 25-hour days around clock changes.
            // The result is negative for a past updateTime, and a parse failure counts as the same
            // day.
            val updateDate = simpleDateFormat.parse(simpleDateFormat.format(Date(updateTime)))
            val currentDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))

            Math.round((updateDate.time - currentDate.time) / (24 * 60 * 60 * 1000.0)).toInt()
        } catch (e: ParseException) {
            e.printStackTrace()
            0
        }
    }
}
