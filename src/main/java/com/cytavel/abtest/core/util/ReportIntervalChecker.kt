/*
 * Helpers for A/B reporting: comparing a day against today, bounding the render timeout, reading
 * the app version name, naming result events and keeping a persisted random session id in shared
 * preferences.
 */
package com.cytavel.abtest.core.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils

import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.sp.SharedPrefsHelper

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object ReportIntervalChecker {

    /**
     * date1所在日期与当天相差的天数, 日期格式 "yyyy-MM-dd"
     */
    private fun daysBetween(dateFormat: SimpleDateFormat, date1: Long): Int {
        try {
            val date = dateFormat.parse(dateFormat.format(Date(date1)))
            val dateNow = dateFormat.parse(dateFormat.format(Date()))
            // Both dates are reduced to midnight of their day, so the difference is in whole days
            // and positive when date1 is in the future. Rounding absorbs days of 23 or 25 hours;
            // for example, yesterday at 23:00 gives -1.
            return Math.round((date.time - dateNow.time) / (1000.0 * 3600 * 24)).toInt()
        } catch (e: ParseException) {
            // A parse failure is tracked and returned as 0 days, which isSameDay reads as the same
            // day.
            HiUbtManager.getInstance().trackEvent(CustomUbtEvent("dataCompare: ${e.message}", "ab_exception_info"))

            return 0
        }
    }

    @JvmStatic
    fun resolveTimeout(renderTimeout: Long, experiment: Experiment?): Long {
        var timeout = renderTimeout
        // Negative values fall back to 400 and values above 5000 are capped, and a positive
        // experiment timeout then overrides either without a cap. For example, 8000 with no
        // experiment gives 5000, and with an experiment timeout of 600 it gives 600.
        if (timeout < 0) {
            timeout = 400
        } else if (timeout > 5000) {
            timeout = 5000
        }
        if (experiment != null && experiment.timeout > 0) {
            timeout = experiment.timeout
        }
        return timeout
    }

    @JvmStatic
    fun getVersionName(context: Context?): String {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context!!.packageManager.getPackageInfo(
                    context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // A missing package gives unknown, and a null versionName becomes the text null through
        // string concatenation.
        return if (packageInfo != null) {
            (packageInfo.versionName + "")
        } else "unknown"
    }

    @JvmStatic
    fun resultEventName(customVariable: String?): String {
        val eventName = if (customVariable == null) {
            "get.ab.batch.result"
        } else {
            "get.ab.single.result"
        }
        return eventName
    }


    @JvmStatic
    fun getOrCreateSsid(context: Context): String? {
        var ssid: String? = SharedPrefsHelper.getInstance(context).getStringOrNull("sp_app_ssid")
        // The id is created once and stored under sp_app_ssid, so later calls return the same
        // value.
        if (TextUtils.isEmpty(ssid) || ssid == null) {
            var uuid = UUID.randomUUID().toString()
            ssid = uuid.replace("", "")
            SharedPrefsHelper.getInstance(context).putString2("sp_app_ssid", ssid)
        }
        return ssid
    }


    /**
     * 是否是在同一天
     */
    fun isSameDay(updateTime: Long): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return daysBetween(dateFormat, updateTime) == 0
    }
}
