/*
 * Connects web-page calls to the device calendar. Each method the page calls turns the call's JSON
 * model into an HLMsgSubscribeScheduleInfo and logs a tracking event. It then asks for
 * READ_CALENDAR and WRITE_CALENDAR at runtime through AndPermission, and only in the granted
 * callback passes the schedule to CalendarHelper to add, look up or delete events. The page learns
 * each outcome through jsCallbackHandler, keyed by the call's callbackId: code 1000 marks an
 * unreadable model, code 2000 a refused permission, and the message "-1" a calendar operation that
 * returned false. The permission-check method answers directly without prompting.
 */
package com.cytavel.subscribe.hybrid

import android.Manifest
import android.content.Context
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.subscribe.calendar.CalendarHelper
import com.cytavel.subscribe.modle.HLMsgSubscribeScheduleInfo
import com.cytavel.subscribe.permission.PermissionHelper
import com.yanzhenjie.permission.AndPermission
import org.json.JSONObject

@HybridService(name = "message/subscribe")
class HLMsgSubscribeHybridService : BaseHybridService() {

    /**
     * Adds one calendar event. It parses the model, logs a click with Type "0", requests calendar
     * permissions, then calls CalendarHelper.addEvent with title, description, times, alarm, freq
     * and interval. The Boolean result picks callbackOk or callbackFail.
     */
    @HybridMethod
    fun msg_setCalendarSchedule(jsCallProto: JsCallProto) {
        val data = jsCallProto.model
        val callbackId = jsCallProto.callbackId
        try {
            val scheduleInfo = JsonUtils2.fromJson(data, HLMsgSubscribeScheduleInfo::class.java)
            // A null parse result is answered here with code 1000. The method carries on, but the
            // non-null test below then skips everything else, so this is the only reply the page
            // gets.
            if (scheduleInfo == null) {
                jsCallbackHandler.callbackFail(JSONObject().apply {
                    put("isSuccess", false)
                    put("code", 1000)
                }, "参数为 null", callbackId)
            }
            // When activity is null, no permission prompt is started and no callback is sent for
            // this call.
            if (activity != null && scheduleInfo != null) {
                // 埋点
                trackSubscribeClick(scheduleInfo.endTime.toString(), scheduleInfo.title, scheduleInfo.freq, "0", scheduleInfo.startTime.toString(), scheduleInfo.endTime.toString())

                // 2、权限 + 添加 & 回调
                AndPermission.with(activity as Context)
                        .runtime()
                        .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .onGranted {
                            // The granted block runs after the permission flow, possibly after the
                            // user answers a dialog, so activity is checked again before it is
                            // used as the calendar context.
                            if (activity != null) {
                                // 日历操作
                                val isSuccess = CalendarHelper.addEvent(
                                        activity,
                                        scheduleInfo.title,
                                        scheduleInfo.description,
                                        scheduleInfo.startTime,
                                        scheduleInfo.endTime,
                                        scheduleInfo.alarm,
                                        scheduleInfo.freq,
                                        scheduleInfo.interval
                                )

                                // JS 回调
                                val rebackJson = JSONObject()
                                // The same isSuccess flag goes into both branches, so the page can
                                // read it from either the success or the failure payload.
                                rebackJson.put("isSuccess", isSuccess)

                                if (isSuccess) {
                                    jsCallbackHandler.callbackOk(rebackJson, callbackId)
                                } else {
                                    jsCallbackHandler.callbackFail(rebackJson, "-1", callbackId)
                                }
                            }
                        }
                        .onDenied {
                            if (activity != null) {
                                // 通知 JS 回调
                                jsCallbackHandler.callbackFail(JSONObject().apply {
                                    // Code 2000 marks a permission refusal, apart from 1000 for
                                    // bad input, so the page can tell the two cases apart.
                                    put("code", 2000)
                                    put("isSuccess", false)
                                }, "无权限", callbackId)
                            }
                        }
                        .start()
            }
        } catch (e: Exception) {
            // An exception thrown synchronously inside the try, such as from parsing, ends here as
            // a failure that carries only the callbackId, with no code or payload.
            jsCallbackHandler.callbackFail(callbackId)
        }
    }

    /**
     * Reports whether a matching event already exists, using CalendarHelper.hasEventInRange on
     * title, startTime and endTime. It logs an exposure event with an empty Type instead of a
     * click. Although it only reads, it requests both read and write calendar permissions, like
     * the other methods.
     */
    @HybridMethod
    fun msg_isCalendarScheduleExist(jsCallProto: JsCallProto) {
        val data = jsCallProto.model
        val callbackId = jsCallProto.callbackId
        try {
            val scheduleInfo = JsonUtils2.fromJson(data, HLMsgSubscribeScheduleInfo::class.java)
            if (scheduleInfo == null) {
                jsCallbackHandler.callbackFail(JSONObject().apply {
                    put("code", 1000)
                    put("isSuccess", false)
                }, "参数为 null", callbackId)
            }
            if (activity != null && scheduleInfo != null) {
                // 埋点
                trackSubscribeExpose(
                        scheduleInfo.endTime.toString(), scheduleInfo.title, scheduleInfo.freq, "", scheduleInfo.endTime.toString(), scheduleInfo.startTime.toString())

                // 2、权限
                AndPermission.with(activity as Context)
                        .runtime()
                        .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .onGranted {
                            if (activity != null) {
                                // 日历操作
                                val isEventExists = CalendarHelper.hasEventInRange(
                                        activity,
                                        scheduleInfo.title,
                                        scheduleInfo.startTime,
                                        scheduleInfo.endTime
                                )

                                // JS 回调
                                val rebackJson = JSONObject()
                                // isSuccess is always true once permission is granted. The lookup
                                // result travels separately in isExist, so a false isExist still
                                // arrives through callbackOk.
                                rebackJson.put("isSuccess", true)
                                rebackJson.put("isExist", isEventExists)

                                jsCallbackHandler.callbackOk(rebackJson, callbackId)
                            }
                        }
                        .onDenied {
                            if (activity != null) {
                                // 通知 JS 回调
                                jsCallbackHandler.callbackFail(JSONObject().apply {
                                    put("code", 2000)
                                    put("isSuccess", false)
                                }, "无权限", callbackId)
                            }
                        }
                        .start()
            }
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(callbackId)
        }
    }

    /**
     * Removes events that match the schedule and logs a click with Type "1". Which CalendarHelper
     * delete runs depends on whether both times are positive.
     */
    @HybridMethod
    fun msg_deleteCalendarSchedule(jsCallProto: JsCallProto) {
        val data = jsCallProto.model
        val callbackId = jsCallProto.callbackId
        try {
            val scheduleInfo = JsonUtils2.fromJson(data, HLMsgSubscribeScheduleInfo::class.java)
            if (scheduleInfo == null) {
                jsCallbackHandler.callbackFail(JSONObject().apply {
                    put("code", 1000)
                    put("isSuccess", false)
                }, "参数为 null", callbackId)
            }
            if (activity != null && scheduleInfo != null) {
                // 埋点
                trackSubscribeClick(scheduleInfo.endTime.toString(), scheduleInfo.title, scheduleInfo.freq, "1", scheduleInfo.startTime.toString(), scheduleInfo.endTime.toString())

                // 2、权限
                AndPermission.with(activity as Context)
                        .runtime()
                        .permission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .onGranted {
                            if (activity != null) {
                                // Both times must be above zero for the ranged delete. For
                                // example, startTime 5000 with endTime 9000 calls
                                // deleteEventsByTitleInRange. startTime 5000 with endTime 0 falls
                                // through to deleteEventsByTitle, which receives only the title.
                                val isSuccess: Boolean = if (scheduleInfo.startTime > 0 && scheduleInfo.endTime > 0) {
                                    // 有明确时间段，精确删除
                                    CalendarHelper.deleteEventsByTitleInRange(
                                            activity,
                                            scheduleInfo.title,
                                            scheduleInfo.startTime,
                                            scheduleInfo.endTime
                                    )
                                } else {
                                    // 无时间信息，尝试回退到标题删除
                                    CalendarHelper.deleteEventsByTitle(
                                            activity,
                                            scheduleInfo.title
                                    )
                                }

                                // JS 回调
                                val rebackJson = JSONObject()
                                rebackJson.put("isSuccess", isSuccess)

                                // A false result from either delete is sent back as a failure with
                                // message "-1".
                                if (isSuccess) {
                                    jsCallbackHandler.callbackOk(rebackJson, callbackId)
                                } else {
                                    jsCallbackHandler.callbackFail(rebackJson, "-1", callbackId)
                                }
                            }
                        }
                        .onDenied {
                            if (activity != null) {
                                // 通知 JS 回调
                                jsCallbackHandler.callbackFail(JSONObject().apply {
                                    put("code", 2000)
                                    put("isSuccess", false)
                                }, "无权限", callbackId)
                            }
                        }
                        .start()
            }
        } catch (e: Exception) {
            jsCallbackHandler.callbackFail(callbackId)
        }
    }

    /**
     * Answers whether READ_CALENDAR is currently held, using PermissionHelper without showing any
     * prompt; WRITE_CALENDAR is not checked. With no activity, nothing is sent back.
     */
    @HybridMethod
    fun msg_hasCalendarPermission(jsCallProto: JsCallProto) {
        if (activity != null) {
            // Declared outside the try so the catch block can still address its failure reply to
            // this call.
            var callbackId = ""
            try {
                callbackId = jsCallProto.callbackId
                val hasPermission = PermissionHelper.hasPermission(
                    activity,
                    Manifest.permission.READ_CALENDAR
                )
                var rebackJson = JSONObject()
                rebackJson.put("hasPermission", hasPermission)
                jsCallbackHandler.callbackOk(rebackJson,callbackId)
            }catch (e:Exception){
                e.printStackTrace()
                var rebackJson = JSONObject()
                // On any exception the page still gets a hasPermission field, set to false,
                // through callbackFail with message "-1".
                rebackJson.put("hasPermission",false)
                jsCallbackHandler.callbackFail(rebackJson,"-1",callbackId)
            }
        }
    }

    /**
     * 日程订阅曝光埋点
     */
    private fun trackSubscribeExpose(endDate: String, title: String, periodicity: String?, type: String, endTime: String, startTime: String) {
        // Builds the exposure event for the existence check. The page and component identifiers
        // are fixed strings, and each argument is stored as business info under its own key.
        // periodicity may be null here, because freq is nullable in the model.
        val exposeEvent = ExposeEvent("platform", "component_default_page", "platform_Calendar_subscription", "platform_Calendar_subscription", 1)
        exposeEvent.putBusinessInfo("End_date", endDate)
        exposeEvent.putBusinessInfo("Title", title)
        exposeEvent.putBusinessInfo("Periodicity", periodicity)
        exposeEvent.putBusinessInfo("Type", type)
        exposeEvent.putBusinessInfo("End_time", endTime)
        exposeEvent.putBusinessInfo("Start_time", startTime)
        // Every caller runs this before the permission request starts, so the event is logged
        // whether or not the user grants access.
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    /**
     * 日程订阅点击埋点
     */
    private fun trackSubscribeClick(endDate: String, title: String, periodicity: String?, type: String, startTime: String, endTime: String) {
        // Click counterpart used by add (Type "0") and delete (Type "1"). Callers pass endTime as
        // both endDate and endTime, so End_date and End_time always carry the same number.
        val clickEvent = ClickButtonEvent("platform", "component_default_page", "platform_Calendar_subscription")
        clickEvent.putBusinessInfo("End_date", endDate)
        clickEvent.putBusinessInfo("Title", title)
        clickEvent.putBusinessInfo("Periodicity", periodicity)
        clickEvent.putBusinessInfo("Type", type)
        clickEvent.putBusinessInfo("Start_time", startTime)
        clickEvent.putBusinessInfo("End_time", endTime)
        // As with the exposure event, this is sent before permission is requested, so refused
        // requests are still counted.
        HiUbtManager.getInstance().trackEvent(clickEvent)
    }

}
