/*
 * Manages reminder events in the Android calendar provider through ContentResolver. addEvent finds
 * a calendar, inserting a local one when none exists. It then inserts the event, with a recurrence
 * rule built from the frequency when one applies, and finally a reminder row for it. The delete
 * methods scan all events and remove the first one whose title matches exactly; the range variant
 * also requires an occurrence found in the expanded Instances table. Callers pass times in
 * seconds, which are multiplied by 1000 for the provider's milliseconds.
 */
package com.cytavel.subscribe.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.subscribe.config.MsgSubscribeConfig.Freq
import java.util.Calendar
import java.util.TimeZone

object CalendarHelper {

    /**
     * Indices 0–4 are Monday to Friday and 5–6 the weekend; buildRecurrenceRule depends on this
     * order.
     */
    private val WEEKDAY_CODES = arrayOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

    /**
     * Returns the first calendar on the device, creating one only when none exists. After an
     * insert it queries again instead of using the new row's id, so the result is whichever row
     * comes first. It returns -1 when the insert fails or the query still finds nothing.
     */
    private fun getOrCreateCalendarId(context: Context): Int {
        var id = queryCalendarId(context)
        if (id < 0) {
            id = if (insertCalendar(context) >= 0) {
                queryCalendarId(context)
            } else {
                -1
            }
        }
        return id
    }

    /**
     * Builds an iCalendar RRULE string. Standard frequencies pass through with the given interval,
     * e.g. DAILY and "2" give "FREQ=DAILY;INTERVAL=2". EVERY_WORK_DAY gives
     * "FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,TU,WE,TH,FR" and EVERY_WEEKEND gives
     * "FREQ=WEEKLY;INTERVAL=1;BYDAY=SA,SU". Any other value, null included, gives an empty string,
     * and addEvent then stores a one-off event.
     */
    private fun buildRecurrenceRule(freq: String?, interval: String?): String {
        val ruleBuilder = StringBuilder()
        if (freq == Freq.HOURLY.name || freq == Freq.DAILY.name || freq == Freq.WEEKLY.name
            || freq == Freq.MONTHLY.name || freq == Freq.YEARLY.name
        ) {
            ruleBuilder.append("FREQ=" + freq + ";INTERVAL=" + interval)
        } else if (freq == Freq.EVERY_WORK_DAY.name) {
            ruleBuilder.append("FREQ=WEEKLY;INTERVAL=1")
            run {
                // Monday to Friday
                for (index in 0 until 5) {
                    if (index <= WEEKDAY_CODES.size) {
                        // The first code opens the BYDAY part; later codes are joined with commas.
                        if (index == 0) {
                            ruleBuilder.append(";BYDAY=" + WEEKDAY_CODES[index])
                        } else {
                            ruleBuilder.append("," + WEEKDAY_CODES[index])
                        }
                    }
                }
            }
        } else if (freq == Freq.EVERY_WEEKEND.name) {
            ruleBuilder.append("FREQ=WEEKLY;INTERVAL=1;BYDAY=" + WEEKDAY_CODES[5] + "," + WEEKDAY_CODES[6])
        }
        return ruleBuilder.toString()
    }

    /**
     * Queries every calendar with no filter and logs each row's names and account. It returns the
     * _id of the first row, or -1 when the cursor is null or empty.
     */
    private fun queryCalendarId(context: Context): Int {
        var calendarId = -1
        val resolver = context.contentResolver
        val cursor = resolver.query(
                Uri.parse("content://com.android.calendar/calendars"), null, null, null, null)
        cursor?.use { c ->
            val count = c.count
            while (c.moveToNext()) {
                LogUtils.logInfoWithTag("shs", "CALENDAR_DISPLAY_NAME：" + c.getString(c.getColumnIndex("calendar_displayName")))
                LogUtils.logInfoWithTag("shs", "NAME：" + c.getString(c.getColumnIndex("name")))
                LogUtils.logInfoWithTag("shs", "ACCOUNT_NAME：" + c.getString(c.getColumnIndex("account_name")))
                LogUtils.logInfoWithTag("shs", "ACCOUNT_TYPE：" + c.getString(c.getColumnIndex("account_type")))
            }
            // The logging loop leaves the cursor past the last row, so it must move back to the
            // first row before the id is read.
            if (count > 0) {
                c.moveToFirst()
                calendarId = c.getInt(c.getColumnIndex("_id"))
            }
        }
        return calendarId
    }

    /**
     * Creates a visible, owner-access calendar in the default time zone. The calendar provider
     * lets only sync adapters insert calendars, so the URI marks the caller as one and repeats the
     * account name and type put in the row. Returns the new row id, or -1 when the insert returns
     * null.
     */
    private fun insertCalendar(context: Context): Long {
        val systemTimeZone = TimeZone.getDefault()
        val value = ContentValues()
        value.put("name", "示例")
        value.put("account_name", "SampleCalendarAccount")
        value.put("account_type", "com.example.subscribe")
        value.put("calendar_displayName", "示例日历")
        value.put("visible", 1)
        value.put("calendar_color", Color.BLUE)
        value.put("calendar_access_level", CalendarContract.Calendars.CAL_ACCESS_OWNER)
        value.put("sync_events", 1)
        value.put("calendar_timezone", systemTimeZone.id)
        value.put("ownerAccount", "SampleCalendarAccount")
        value.put("canOrganizerRespond", 0)
        var calendarUri = Uri.parse("content://com.android.calendar/calendars")
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", "SampleCalendarAccount")
                .appendQueryParameter("account_type", "com.example.subscribe")
                .build()
        val result = context.contentResolver.insert(calendarUri, value)
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * Deletes the first event, across all calendars, whose title equals the given one exactly;
     * later duplicates stay. An empty title never matches. Returns true when the delete call
     * returns anything but -1. Returns false for a null context, a null or empty cursor, no match,
     * or an exception, which is printed.
     */
    fun deleteEventsByTitle(context: Context?, title: String): Boolean {
        if (null == context) {
            return false
        }
        val cursor = context.contentResolver.query(
                Uri.parse("content://com.android.calendar/events"), null,
                null, null, null) ?: return false
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast()) {
                    val eventName = cursor.getString(cursor.getColumnIndex("title"))
                    if (!TextUtils.isEmpty(title) && title == eventName) {
                        val eventId = cursor.getInt(cursor.getColumnIndex("_id"))
                        val deleteUri = ContentUris.withAppendedId(
                                Uri.parse("content://com.android.calendar/events"), eventId.toLong())
                        // Returning here still runs the finally block, so the cursor is closed on
                        // this path too.
                        return context.contentResolver.delete(deleteUri, null, null) != -1
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * Same scan as deleteEventsByTitle, but a title match only counts if the event has an
     * occurrence between start and end.
     */
    fun deleteEventsByTitleInRange(context: Context?, title: String, start: Long, end: Long): Boolean {
        if (null == context) {
            return false
        }
        val cursor = context.contentResolver.query(
                Uri.parse("content://com.android.calendar/events"), null,
                null, null, null) ?: return false
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast()) {
                    val eventName = cursor.getString(cursor.getColumnIndex("title"))
                    // isEventInRange looks for an instance of the event under the cursor in the
                    // range. start and end are in seconds.
                    if (!TextUtils.isEmpty(title) && title == eventName
                            && isEventInRange(context, cursor.getLong(cursor.getColumnIndex("_id")), start, end)) {
                        val eventId = cursor.getInt(cursor.getColumnIndex("_id"))
                        val deleteUri = ContentUris.withAppendedId(
                                Uri.parse("content://com.android.calendar/events"), eventId.toLong())
                        return context.contentResolver.delete(deleteUri, null, null) != -1
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * Instances.query expands recurring events into their occurrences within the millisecond
     * range, so repeats count as well as one-off events. Returns true when any occurrence belongs
     * to eventId.
     */
    private fun isEventInRange(context: Context, eventId: Long, startSeconds: Long, endSeconds: Long): Boolean {
        val projection = arrayOf(CalendarContract.Instances.EVENT_ID)
        val cursor = CalendarContract.Instances.query(
                context.contentResolver, projection, startSeconds * 1000, endSeconds * 1000) ?: return false
        cursor.use { c ->
            val column = c.getColumnIndex(CalendarContract.Instances.EVENT_ID)
            while (c.moveToNext()) {
                if (c.getLong(column) == eventId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns false for a null context, when no calendar can be found or made, or when the event
     * insert returns null. Otherwise it returns whether the reminder insert succeeded, and the
     * event stays in the calendar even if that insert fails.
     */
    fun addEvent(context: Context?,
                 title: String?,
                 desc: String?,
                 startTime: Long,
                 endTime: Long,
                 alarmMinutes: Int,
                 freq: String?,
                 interval: String?): Boolean {
        if (null == context) {
            return false
        }

        var calendarId = getOrCreateCalendarId(context)
        if (calendarId < 0) {
            return false
        }
        var startMillis = startTime * 1000
        var endMillis = endTime * 1000
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(startMillis)
        // The Calendar round trip gives back the same milliseconds, so beginTime equals
        // startMillis.
        val beginTime = calendar.time.time
        // An end before the start is replaced by a 10-minute event: start 1000 s and end 900 s
        // become 1,000,000 to 1,600,000 ms.
        if (endMillis < startMillis) {
            endMillis = startMillis + 10 * 60 * 1000
        }
        calendar.setTimeInMillis(endMillis)
        val finishTime = calendar.time.time

        val systemTimeZone = TimeZone.getDefault()
        val event = ContentValues()
        event.put("title", title)
        event.put("description", desc)
        event.put("calendar_id", calendarId) //插入账户
        event.put(CalendarContract.Events.DTSTART, beginTime)
        event.put(CalendarContract.Events.DTEND, finishTime)
        event.put(CalendarContract.Events.HAS_ALARM, 1)
        val eventTimeZone = systemTimeZone
        val rrule = buildRecurrenceRule(freq, interval)
        if (!TextUtils.isEmpty(rrule)) {
            event.put("rrule", rrule)
        }
        // The provider needs an event time zone for inserted events; the device default is used.
        event.put("eventTimezone", eventTimeZone.id)
        val newEvent = context.contentResolver.insert(Uri.parse("content://com.android.calendar/events"), event)
                ?: return false
        val eventId = ContentUris.parseId(newEvent)

        // 添加事件提醒
        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventId)
        // The alert fires alarmMinutes before the start of each occurrence.
        values.put(CalendarContract.Reminders.MINUTES, alarmMinutes)
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        val reminderUri = context.contentResolver.insert(Uri.parse("content://com.android.calendar/reminders"), values)
        return reminderUri != null
    }

    /**
     * Despite the parameter names, the values are treated as seconds and multiplied by 1000, as in
     * the other methods. Returns true when any occurrence in the range, across all calendars, has
     * this title, ignoring case.
     */
    fun hasEventInRange(context: Context, title: String, startMillis: Long, endMillis: Long): Boolean {
        // define the query projection
        val INSTANCE_PROJECTION = arrayOf(CalendarContract.Instances.BEGIN, CalendarContract.Instances.END, CalendarContract.Instances.TITLE)
        // start and end times
        val start = startMillis * 1000
        val end = endMillis * 1000
        // query the instances within the range with the projection
        val cursor = CalendarContract.Instances.query(context.contentResolver, INSTANCE_PROJECTION, start, end)
        // iterate over events within specified time range
        cursor?.use { c ->
            while (c.moveToNext()) {
                // get the event title
                val eventName = c.getString(c.getColumnIndex(CalendarContract.Instances.TITLE))
                if (eventName.equals(title, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

}
