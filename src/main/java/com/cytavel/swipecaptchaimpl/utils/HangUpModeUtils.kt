/*
 * Keeps a per-device hang-up count in the sp_risk_control preferences file, with a daily cap taken
 * from config center JSON, and reports captcha page events. getHangUpTimes must run before
 * addHangUpTimes when the configured cap matters. It is the only path that refreshes the shared
 * defaultHngupMaxTimes, which otherwise stays at 2. addHangUpTimes increments the count, stamps
 * the time and sets the day-reached flag at the cap. getHangUpTimes clears that flag on a new
 * calendar day and zeroes the count after 24 hours, while clearHangUpTimes zeroes it at once.
 */
package com.cytavel.swipecaptchaimpl.utils

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.json.HMNetManager
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.swipecaptchaimpl.ubt.GeeCaptchaUbt
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageEvent
import com.cytavel.swipecaptchaimpl.ubt.event.GeeCaptchaPageOutEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

public class HangUpModeUtils {

    companion object {

        /**
         * The file holds three entries: the count stored as a string, the last write time as
         * "yyyy-MM-dd HH:mm:ss", and the day-reached flag.
         */
        private val SP_RISK_CONTROL = "sp_risk_control"
        private val KEY_SP_RISK_CONTROL_HANGUP_TIMES = "key_sp_risk_control_hangup_times"

        private val KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME =
            "key_sp_risk_control_hangup_last_time"

        private val KEY_SP_RISK_CONTROL_DAY_REACHED_MAX =
            "key_sp_risk_control_day_reached_max"
        private val TAG = "HelloSwipeCaptchaxxxx"
        /**
         * Read on every use; each tracked event sends the current user's value, or an empty string
         * when the user has no guid.
         */
        private val userGuid: String
            get() = UserDbHelper.getInstance().getCurrentUser().getGuid() ?: ""
        /**
         * The config value under this key is a JSON string, and CAPTCHA_HANGUP_MAX_TIMES names a
         * field inside that JSON.
         */
        private val SECURITY_CENTER = "security_department_uniform_config"
        private val CAPTCHA_HANGUP_MAX_TIMES = "captcha_hangup_daily_max_times"

        /**
         * Shared cap compared against in addHangUpTimes; it starts at 2 and is rewritten each time
         * getHangUpTimes runs.
         */
        private var defaultHngupMaxTimes = 2

        /**
         * Returns true only when the hitch module's JSON has captcha_downgrade_switch true; a
         * null, empty or unparsable value, or a missing field, gives false.
         */
        fun isHangUpMode(): Boolean {
            var isEnable = false

            val securityCenterResult =
                ConfigCenterManager.getAbTweaks().getModuleTweak("hitch")
                    .getString(SECURITY_CENTER, null)

            if (securityCenterResult != null && !TextUtils.isEmpty(securityCenterResult)) {
                try {
                    //json格式转化
                    val jsonObject = JSONObject(securityCenterResult)
                    isEnable = jsonObject.optBoolean("captcha_downgrade_switch")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Log.d(TAG, "isEnable$isEnable")
            return isEnable
        }

        // 从配置中心读取每日挂起次数上限
        private fun isMockLocationCheckStart():Int {
            try {
                val securityCenterResult =
                    ConfigCenterManager.getAbTweaks().getModuleTweak("hitch")
                        .getString(SECURITY_CENTER, "")
                val securityCenter = securityCenterResult.toString()


                if (securityCenter.length > 0) {

                    val securityCenter = JSONObject(securityCenter)
                    val maxTime = securityCenter.optInt(CAPTCHA_HANGUP_MAX_TIMES);
                    // The stored cap is the configured value minus one, so
                    // {"captcha_hangup_daily_max_times": 3} gives 2, and an absent field keeps 2.
                    defaultHngupMaxTimes  = if (securityCenter.has(CAPTCHA_HANGUP_MAX_TIMES)) maxTime-1 else 2
                } else {
                    defaultHngupMaxTimes = 2
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // A parse failure falls back to the same cap of 2 as empty config.
                defaultHngupMaxTimes = 2

            }
            Log.d("大前端", "重试次数:" +defaultHngupMaxTimes)
            return defaultHngupMaxTimes
        }

        /**
         * Compares year and day-of-year of the stored time and now in the default time zone. A
         * different calendar day clears the flag, while a null, empty or unparsable time leaves it
         * as it is.
         */
        private fun checkAndResetDayReachedFlag(prefs: SharedPrefsHelper, time: String?) {
            if (time == null || time.isEmpty()) return

            try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val lastDate = format.parse(time)
                val now = Date()

                var cal = Calendar.getInstance()
                cal.time = lastDate
                val lastYear = cal.get(Calendar.YEAR)
                val lastDay = cal.get(Calendar.DAY_OF_YEAR)

                cal = Calendar.getInstance()
                cal.time = now
                val nowYear = cal.get(Calendar.YEAR)
                val nowDay = cal.get(Calendar.DAY_OF_YEAR)

                // This only ever clears the flag; setting it happens in addHangUpTimes.
                if (lastYear != nowYear || lastDay != nowDay) {
                    prefs.putBoolean2(KEY_SP_RISK_CONTROL_DAY_REACHED_MAX, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * A null context returns null without touching storage. Otherwise the stored count is read
         * (missing gives 0), incremented and written back, and the new count is returned even if a
         * write inside the try fails.
         */
        fun addHangUpTimes(context: Context?): Int? {
            if (context == null) {
                return null
            }
            val prefs = SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)
            val timesStr = prefs.getStringOrNull(KEY_SP_RISK_CONTROL_HANGUP_TIMES)
            var times = timesStr?.toInt() ?: 0
            times += 1

            try {
                prefs.putString2(KEY_SP_RISK_CONTROL_HANGUP_TIMES, times.toString())
                Log.d(
                    TAG,
                    "执行addHangUpTimes次数加一：" + prefs.getStringOrNull(
                        KEY_SP_RISK_CONTROL_HANGUP_TIMES
                    )
                )
                val now = Date()
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Each add restarts the 24-hour window that getHangUpTimes measures, so the count
                // resets only after a full day with no add or clear.
                prefs.putString2(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, df.format(now))

                // With a cap of 2, the first add stores 1 with no flag, and the second stores 2
                // and sets the flag.
                if (times >= defaultHngupMaxTimes) {
                    prefs.putBoolean2(KEY_SP_RISK_CONTROL_DAY_REACHED_MAX, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return times
        }


        /**
         * Zeroes the count and stamps the time but leaves the day-reached flag, so
         * hasReachedMaxToday stays true until a later getHangUpTimes sees a new calendar day.
         */
        fun clearHangUpTimes(context: Context?) {
            if (context == null) {
                return
            }
            val prefs = SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)
            try {
                prefs.putString2(KEY_SP_RISK_CONTROL_HANGUP_TIMES, "0")
                Log.d(TAG, "执行clearHangUpTimes，值清零")
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                prefs.putString2(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME, df.format(Date()))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        /**
         * Order matters: refresh the cap, clear a stale day flag, then apply the 24-hour reset. A
         * null context returns 0 and changes nothing.
         */
        fun getHangUpTimes(context: Context?): Int {
            if (context == null) {
                return 0
            }
            // The return value is ignored; the call is made to update the shared
            // defaultHngupMaxTimes.
            isMockLocationCheckStart();
            val prefs = SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)
            val timesStr = prefs.getStringOrNull(KEY_SP_RISK_CONTROL_HANGUP_TIMES)
            val timeStr = prefs.getStringOrNull(KEY_SP_RISK_CONTROL_HANGUP_LAST_TIME)

            // 1. 如果进入新的一天，清除昨天的 day reached flag
            checkAndResetDayReachedFlag(prefs, timeStr)

            var times = timesStr?.toInt() ?: 0

            // 2. 如果超过24小时，则把次数置为0
            if (timeStr != null) {
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                try {
                    val lastTime = df.parse(timeStr)
                    val now = Date()
                    // The limit is 86,400,000 ms of elapsed time, strictly exceeded. So a count
                    // last written at 23:50 and read at 00:10 keeps its value, although the
                    // calendar check above already cleared the day flag. The reset stores "0" but
                    // does not update the last time.
                    if (now.time - lastTime.time > 24 * 60 * 60 * 1000L) {
                        try {
                            times = 0
                            prefs.putString2(KEY_SP_RISK_CONTROL_HANGUP_TIMES, "0")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            Log.d(TAG, "执行getHangUpTimes 值为：$times")
            return times
        }


        /**
         * Reads the stored flag only and runs no day check itself, so it reflects the last
         * getHangUpTimes or addHangUpTimes; a null context gives false.
         */
        fun hasReachedMaxToday(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            return SharedPrefsHelper.getInstance(context, SP_RISK_CONTROL)
                .getBoolean(KEY_SP_RISK_CONTROL_DAY_REACHED_MAX, false)
        }


        /**
         * Sends a page-view event with network type, code, challenge, message, an empty
         * risk_captcha_app and the user guid. A null challenge is dropped by GeeCaptchaUbt, but
         * empty strings are kept.
         */
        fun CaptchaUbt(
            context: Context?,
            event: GeeCaptchaPageEvent,
            code: String,
            challenge: String?,
            msg: String
        ) {
            val netWorkState = HangUpModeUtils.getNetWorkInfo(context)
            GeeCaptchaUbt.trackPage(
                event,
                "risk_captcha_network" to netWorkState,
                "risk_captcha_code" to code,
                "risk_captcha_challenge" to challenge,
                "risk_captcha_app" to "",
                "risk_captcha_msg" to msg,
                "userGuid" to userGuid
            )
        }

        /**
         * Same parameters as CaptchaUbt, sent as a page-leave event.
         */
        fun CaptchaOutUbt(
            context: Context?,
            event: GeeCaptchaPageOutEvent,
            code: String,
            challenge: String?,
            msg: String
        ) {
            val netWorkState = HangUpModeUtils.getNetWorkInfo(context)
            GeeCaptchaUbt.trackPageOut(
                event,
                "risk_captcha_network" to netWorkState,
                "risk_captcha_code" to code,
                "risk_captcha_challenge" to challenge,
                "risk_captcha_app" to "",
                "risk_captcha_msg" to msg,
                "userGuid" to userGuid
            )
        }

        /**
         * Gives the network type from HMNetManager, or an empty string when context is null.
         */
        fun getNetWorkInfo(context: Context?): String {
            return context?.let { HMNetManager.getNetworkType(it) } ?: ""
        }

    }
}
