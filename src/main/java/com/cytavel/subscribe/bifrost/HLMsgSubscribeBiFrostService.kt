/*
 * Connects web-side "message/subscribe" calls to the device calendar. doAction turns the raw JSON
 * params into HLMsgCalendarBiFrostData and picks a handler by its method string. Every handler
 * answers through the same callback, either with a small result object or with the errorMessage
 * shape. The permission check reads READ_CALENDAR only. The exist, set and delete handlers first
 * ask PermissionHelper for both calendar permissions and reach CalendarHelper only from onGranted.
 * A missing param is reported by checkParams, and the null-safe also block then skips the work.
 */
package com.cytavel.subscribe.bifrost

import android.Manifest
import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.subscribe.calendar.CalendarHelper
import com.cytavel.subscribe.modle.HLMsgCalendarBiFrostData
import com.cytavel.subscribe.permission.PermissionHelper

/**
 * @Description:消息订阅
 */
// 指定名字
@BifrostService(name = "message/subscribe")
class HLMsgSubscribeBiFrostService : BaseBiFrostPlugin() {

    /**
     * Nothing is set up or torn down; the handlers keep no state between calls and take everything
     * from each doAction's params.
     */
    override fun onInitialized() {
    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        action: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate,
    ) {
        try {
            // Params are written to a string and parsed again so that JsonUtils2 can map them onto
            // the typed HLMsgCalendarBiFrostData; a null parse result is answered as empty params.
            val paramJson = JSONObject.toJSONString(params)
            val paramObject =
                JsonUtils2.fromJson(paramJson, HLMsgCalendarBiFrostData::class.java)
            if (paramObject == null) {
                callback(errorMessage(-1, "参数为空"))
                return
            }

            val method = paramObject.method
            // Without a method name there is nothing to dispatch, so an error goes back instead.
            if (method == null) {
                callback.invoke(errorMessage(-1, "调用方法为空"))
                return
            }


            // Each branch returns as soon as its handler starts; the handler answers through
            // callback itself, possibly later from a permission result. An unknown name such as
            // "msg_foo" falls to else and gets the unsupported error.
            when (method) {
                /**
                 * 仅校验用户是否设置了日历权限
                 * msg_hasCalendarPermission
                 *
                 */
                "msg_hasCalendarPermission" -> {
                    msg_hasCalendarPermission(context, callback)
                    return
                }

                /**
                 * 查看日历事项是否存在
                 * msg_isCalendarScheduleExist
                 *
                 */
                "msg_isCalendarScheduleExist" -> {
                    msg_isCalendarScheduleExist(context, paramObject, callback)
                    return
                }

                /**
                 * 创建日历订阅事项
                 * msg_setCalendarSchedule
                 */
                "msg_setCalendarSchedule" -> {
                    msg_setCalendarSchedule(context, paramObject, callback)
                    return
                }

                /**
                 * 取消订阅，删除日历事项
                 * msg_deleteCalendarSchedule
                 */
                "msg_deleteCalendarSchedule" -> {
                    msg_deleteCalendarSchedule(context, paramObject, callback)
                    return
                }

                else -> {
                    callback(errorMessage(-1, "暂不支持该功能"))
                    return
                }

            }
        } catch (e: Exception) {
            // An exception thrown while parsing or dispatching still answers the caller, with the
            // generic error and code -1.
            callback(errorMessage(-1, "调用出错"))
        }
    }

    /**
     * msg_hasCalendarPermission
     *
     */
    fun msg_hasCalendarPermission(context: Activity, callback: (JSONObject) -> Unit) {
        try {
            // This only reads the current READ_CALENDAR grant and does not prompt the user;
            // WRITE_CALENDAR is not checked here.
            val within1_sub_pageReadCalendar =
                PermissionHelper.hasPermission(context, Manifest.permission.READ_CALENDAR)

            val resultObj = JSONObject()
            // The result is {hasPermission: true|false}, with no success key, unlike errorMessage.
            resultObj.put("hasPermission", within1_sub_pageReadCalendar)
            callback(resultObj)
        } catch (e: Exception) {
            callback(errorMessage(-1, "调用出错"))
        }
    }

    /**
     * msg_deleteCalendarSchedule
     *
     * 取消订阅，删除日历事项
     */
    fun msg_deleteCalendarSchedule(
        context: Activity, paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit,
    ) {
        // When param is null, checkParams has already sent the empty-params error and the also
        // block is skipped, so no permission request is made.
        checkParams(paramObject, callback)
        paramObject.param?.also { param ->
            PermissionHelper.requestPermissions(
                context,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                "暂时无法访问日历功能",
                "示例应用需要\"日历\"的访问权限才能继续，请在\"设置>隐私>示例应用\"中允许访问",
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        //删除事项逻辑
                        val deleteEventsByTitle: Boolean =
                            CalendarHelper.deleteEventsByTitle(context, param.title)
                        // A false result is reported as the generic error rather than as isSuccess
                        // false.
                        if (deleteEventsByTitle) {
                            val resultObj = JSONObject()
                            resultObj.put("isSuccess", true)
                            callback(resultObj)
                        } else {
                            callback(errorMessage(-1, "调用出错"))
                        }

                    }

                    // This runs only after the user taps the negative button of PermissionHelper's
                    // settings dialog, not at the moment the system prompt is refused.
                    override fun onDenied() {
                        //没权限情况
                        callback(errorMessage(-1, "调用出错"))

                    }
                })
        }

    }

    /**
     * msg_isCalendarScheduleExist
     *
     * 查看日历事项是否存在
     */
    fun msg_isCalendarScheduleExist(
        context: Activity, paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit,
    ) {
        checkParams(paramObject, callback)

        paramObject.param?.also { param ->
            PermissionHelper.requestPermissions(
                context,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                "暂时无法访问日历功能",
                "示例应用需要\"日历\"的访问权限才能继续，请在\"设置>隐私>示例应用\"中允许访问",
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        // Unlike delete, the lookup passes the title together with startTime and
                        // endTime. The answer is always {isExist: ...}, with no error path for
                        // false.
                        val exist = CalendarHelper.hasEventInRange(
                            context, param.title, param.startTime, param.endTime
                        )
                        val resultObj = JSONObject()
                        resultObj.put("isExist", exist)
                        callback(resultObj)
                    }

                    override fun onDenied() {
                        callback(errorMessage(-1, "调用出错"))

                    }
                })

        }

    }

    /**
     * msg_setCalendarSchedule
     *
     * 创建日历订阅事项
     */
    fun msg_setCalendarSchedule(
        context: Activity, paramObject: HLMsgCalendarBiFrostData, callback: (JSONObject) -> Unit,
    ) {
        checkParams(paramObject, callback)
        paramObject.param?.also { param ->
            PermissionHelper.requestPermissions(
                context,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                "暂时无法访问日历功能",
                "示例应用需要\"日历\"的访问权限才能继续，请在\"设置>隐私>示例应用\"中允许访问",
                object : PermissionHelper.PermissionCallback {
                    // Arguments are positional, in the order title, description, startTime,
                    // endTime, alarm, freq, interval, so they must follow addEvent's parameter
                    // order.
                    override fun onGranted() {
                        //日历事项创建逻辑
                        val addEvent = CalendarHelper.addEvent(
                            context,
                            param.title,
                            param.description,
                            param.startTime,
                            param.endTime,
                            param.alarm,
                            param.freq,
                            param.interval
                        )
                        if (addEvent) {
                            val resultObj = JSONObject()
                            resultObj.put("isSuccess", true)
                            callback(resultObj)
                        } else {
                            callback(errorMessage(-1, "调用出错"))
                        }

                    }

                    override fun onDenied() {
                        callback(errorMessage(-1, "调用出错"))
                    }
                })
        }
    }


    /**
     *   jsApi 错误回调
     */
    fun errorMessage(
        code: Int, message: String,
    ): JSONObject {
        // Every error from this service has this shape; for example, errorMessage(-1, msg) gives
        // {success: false, message: msg, errorCode: -1}. Each call here passes -1, so failures
        // differ only by message.
        val obj = JSONObject()
        obj["success"] = false
        obj["message"] = message
        obj["errorCode"] = code
        return obj
    }


    /**
     *  校验有没有参数
     */
    private fun checkParams(
        paramObject: HLMsgCalendarBiFrostData,
        callback: (JSONObject) -> Unit,
    ) {
        // The return ends only this check and the caller goes on; the caller's own param?.also is
        // what keeps a null param from reaching the handler.
        val param = paramObject.param
        if (param == null) {
            callback(errorMessage(-1, "参数为空"))
            return
        }
    }

}
