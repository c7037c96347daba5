/*
 * A day, hour and minute picker built from three wheel views inflated into this LinearLayout.
 * setData rounds the start up to a whole minute and shifts it by startTimeInterval. It then aligns
 * and clamps the selection, fills the day wheel, and builds hour and minute lists keyed by whether
 * a day or hour is the first, last or a middle one of the range. Choosing a day reloads the hour
 * wheel and asks it to report its item; choosing an hour does the same for the minute wheel; a
 * minute selection passes the shared Time through the strategies to callback. Touch listeners
 * record which wheel moved, and that decides how indexes are kept after a reload, so setData must
 * run before the other calls.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.util.DateRangeChecks
import com.cytavel.vehicle.ui.widget.datepicker.date.adapter.WheelArrayAdapter
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.DaySelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.HourSelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.MinuteSelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.model.DateWheelData
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Day
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Hour
import com.cytavel.vehicle.ui.widget.datepicker.wheelview.view.WheelView

import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * 日期选择
 */
class DateWheelView : LinearLayout {
    /** 起始时间延后的分钟数 */
    var startTimeInterval = 0

    /**
     * Both short constructors chain to the three-argument one, so inflation and styling happen
     * once whichever is used.
     */
    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0) {}

    //选择结果
    var callback: ((time: Time)->Unit)? = null

    /**
     * When true, a day flagged FLAG_NOW gets only the single now hour entry, labelled with
     * supportTodayText, and the minute wheel shows only the empty entry.
     */
    var supportToday = true
    var supportTodayText = "现在"

    var supportWeek = true

    /**
     * Values outside 1..59 fall back to 5, so 0 or 60 both become 5; setData reads it, so set it
     * first.
     */
    var minuteStep = 5
        set(value) {
            field = if (value in 1..59) {
                value
            } else {
                5
            }
        }

    /**
     * Out-of-range values fall back to 8; used when the selected hour is missing from the list and
     * when the day wheel is moved.
     */
    var defaultSelectedHour = 8 // 默认选择的时间
        set(value) {
            field = if (value in 0..23) {
                value
            } else {
                8
            }
        }

    /**
     * 0 until the day or hour wheel is touched, and reset to 0 by updateSelectedTime; while 0,
     * hour and minute indexes follow selectedDateTime rather than defaultSelectedHour or the
     * minute wheel's current index.
     */
    private var moveWheelAction = 0

    /**
     * These lists match the adapters' label lists index for index, so wheel positions index into
     * them; hourData and minuteData are replaced on each reload.
     */
    private var dayData = mutableListOf<Day>()
    private var hourData = mutableListOf<Hour>()
    private var minuteData = mutableListOf<Int>()

    /**
     * Reapplying initStyle resets line spacing and text sizes on all wheels, overwriting earlier
     * setTextSize or setLineSpacingMultiplier calls.
     */
    var itemsVisibleCount = 5
        set(value) {
            field = value
            initStyle()
        }

    /** 选中的时间 */
    private var selectedDateTime: DateTime = DateTime()

    /**
     * Each adapter is created once; reloads swap its items and call setAdapter again so the wheel
     * redraws.
     */
    private val dayAdapter: WheelArrayAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(mutableListOf())
    }

    private val hourAdapter: WheelArrayAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(mutableListOf())
    }

    private val minuteAdapter: WheelArrayAdapter<String> by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(mutableListOf())
    }

    /**
     * FLAG_NOW puts the day and hour wheels at index 0 and, with supportToday, gives the minute
     * wheel only the empty entry.
     */
    private var selectedFlag = FLAG_NORMAL

    /**
     * Each strategy receives the chosen item together with the shared time object, and that same
     * object is what callback later gets.
     */
    private val dayStrategy by lazy { DaySelectedStrategy() }
    private val hourStrategy by lazy { HourSelectedStrategy() }
    private val minuteStrategy by lazy { MinuteSelectedStrategy() }

    private var time = Time()

    /**
     * A formatter that returns null falls back to the built-in label for that item.
     */
    var dayformater: ((day: Day) -> String?)? = null
    var hourformater: ((h: Hour) -> String?)? = null
    var minuteformater: ((m: Int) -> String?)? = null

    /** 小时数据集合 */
    var hourDataMap: HashMap<String, MutableList<Hour>> = HashMap<String, MutableList<Hour>>()

    /** 分钟数据集合 */
    var minuteDataMap: HashMap<String, MutableList<Int>> = HashMap<String, MutableList<Int>>()

    /**
     * isDraggedHourByUser is cleared only by updateSelectedTime; userTempSelectedHour is the last
     * hour picked on the hour wheel itself, restored when a new day's list contains it.
     */
    private var isDraggedHourByUser = false
    private var userTempSelectedHour: Hour? = null

    /**
     * The layout must contain WheelViews with ids dayView, hourView and minuteView; every method
     * finds them by these ids.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_date_wheel, this, true)
        initStyle()
    }

    /** 对时间进行进位:
     * 从第二位开始，进一分钟计算
     * 2 进位到 3
     *
     * dateTime必须非空
     */
    private fun ceilDateTime(dateTime: DateTime): DateTime {
        // Example: 10:02:30.400 gives leftSecond 400 and second 30, so adding 30 s makes
        // 10:03:00.400, and removing 400 ms gives 10:03:00.000; an exact minute is returned as is.
        val leftSecond = dateTime.millis % 1000
        val second = dateTime.secondOfMinute
        return if (leftSecond > 0 || second > 0) {
            dateTime.plusSeconds(60 - second).minusMillis(leftSecond.toInt())
        } else dateTime
    }

    /** 校验分钟：
     * 加上间隔后跨小时或跨天时才加上间隔
     * 间隔不大于0时不变
     */
    private fun checkDiffDayTime(dateTime: DateTime, timeStartInterval: Int): DateTime {
        // The shift is applied only when it lands in another hour or day: with 15, 10:50 becomes
        // 11:05, while 10:20 stays 10:20.
        if (timeStartInterval <= 0) return dateTime
        return if (dateTime.plusMinutes(timeStartInterval).hourOfDay != dateTime.hourOfDay
                || dateTime.plusMinutes(timeStartInterval).dayOfYear != dateTime.dayOfYear)
            dateTime.plusMinutes(timeStartInterval) else dateTime
    }

    /**
     * Looks for the selected time's hour, then for defaultSelectedHour, then uses 0; with hours
     * 9..20, selection 7 and default 8, the result is 0.
     */
    private fun findSelectedHourIndex(selectedDateTime: DateTime): Int {
        return Math.max(
                hourData.firstOrNull {
                    it.hour == selectedDateTime.hourOfDay
                }?.let { hourData.indexOf(it) }
                        ?: hourData.firstOrNull {
                    it.hour == defaultSelectedHour
                }?.let { hourData.indexOf(it) } ?: 0, 0)
    }


    /** 生成小时数据 */
    private fun generateHours(startTime: DateTime, endTime: DateTime) {
        // Codes 1, 3 and 2 are paired with the start, end and normal keys, so the first day, last
        // day and middle days each get their own hour list.
        hourDataMap[DATA_START_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 1, supportToday, minuteStep)
        hourDataMap[DATA_END_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 3, supportToday, minuteStep)
        hourDataMap[DATA_NORMAL_HOUR] = DateWheelData.generateTimeHoursData(startTime, endTime, 2, supportToday, minuteStep)
        hourDataMap[DATA_NOW_HOUR] = mutableListOf(Hour(1, -1))
    }

    /** 生成分钟数据 */
    private fun generateMinutes(startTime: DateTime, endTime: DateTime) {
        // The empty list holds only -1, which the default minute label turns into an empty string.
        minuteDataMap[DATA_EMPTY_MINUTE] = mutableListOf(-1)
        minuteDataMap[DATA_START_MINUTE] = DateWheelData.generateTimeMinutesData(startTime, endTime, 1, minuteStep)
        minuteDataMap[DATA_NORMAL_MINUTE] = DateWheelData.generateTimeMinutesData(startTime, endTime, 2, minuteStep)
        minuteDataMap[DATA_END_MINUTE] = DateWheelData.generateTimeMinutesData(startTime, endTime, 3, minuteStep)
    }

    /**
     * Matches on day of year only, after checking that the year lies in the range; no match gives
     * 0.
     */
    private fun getCurrentDayIndex(days: MutableList<Day>, startYear: Int, endYear: Int, currentDay: DateTime): Int {
        return if (currentDay.year in startYear..endYear) {
            val index = days.firstOrNull { it.dateTime.dayOfYear == currentDay.dayOfYear }?.let { Math.max(days.indexOf(it), 0) }
            index ?: 0
        } else {
            0
        }
    }

    /** 获取day View 展示的数据 */
    private fun getDayAdapterData(days: MutableList<Day>): MutableList<String> {
        // Label order: formatter, then the fixed label for FLAG_NOW or today, then for tomorrow,
        // else month and day plus an optional weekday.
        val dayDataList = mutableListOf<String>()
        days.forEach {
            val dayText = dayformater?.invoke(it)
                    ?: if (it.flag == FLAG_NOW || DateRangeChecks.isToday(it.dateTime)) "今天"
                    else if (DateRangeChecks.isTomorrow(it.dateTime)) "明天"
                    else {
                        // Joda dayOfWeek runs 1 (Monday) to 7 (Sunday), so subtracting 1 reads the
                        // week array with Monday at index 0.
                        val week = context.resources.getStringArray(R.array.vehicle_date_wheel_weeks).asList()[it.dateTime.dayOfWeek - 1] ?: ""
                        val weektext = if (supportWeek) " $week" else ""
                        val date = it.dateTime.toString("M月d日")
                        "$date$weektext"
                    }
            dayDataList.add(dayText)
        }
        return dayDataList
    }

    /** 获取hour View 展示的数据 */
    private fun getHourAdapterData(day: Day, start: DateTime, end: DateTime): MutableList<String> {
        // When the start and end fall on the same day, the start list wins because it is tested
        // first.
        hourData = if (day.flag == FLAG_NOW && supportToday) {
            hourDataMap[DATA_NOW_HOUR] ?: mutableListOf()
        } else if (day.dateTime.year == start.year && day.dateTime.dayOfYear == start.dayOfYear) {//同一天第一天
            hourDataMap[DATA_START_HOUR] ?: mutableListOf()
        } else if (day.dateTime.year == end.year && day.dateTime.dayOfYear == end.dayOfYear)//同一天最后一天
            hourDataMap[DATA_END_HOUR] ?: mutableListOf()
        else hourDataMap[DATA_NORMAL_HOUR] ?: mutableListOf()
        val hourDataList = mutableListOf<String>()
        hourData.forEach {
            val hourText = hourformater?.invoke(it)
                    ?: when {
                        (it.flag == FLAG_NOW) -> supportTodayText
                        // Splitting into tens and ones pads to two digits: hour 8 gives "08点".
                        it.hour >= 0 -> String.format("%d%d点", it.hour / 10, it.hour % 10)
                        else -> ""
                    }
            hourDataList.add(hourText)
        }
        return hourDataList
    }

    /** 获取minute View 展示的数据 */
    private fun getMinuteAdapterData(minutes: MutableList<Int>): MutableList<String> {
        val minuteDataList = mutableListOf<String>()
        minutes.forEach {
            val minuteText = minuteformater?.invoke(it)
                    ?: if (it >= 0) String.format("%d%d分", it / 10, it % 10) else ""
            minuteDataList.add(minuteText)
        }
        return minuteDataList
    }

    /**
     * Compares day of year and hour only; the start list is tested first, so it wins when the
     * start and end share an hour.
     */
    private fun getMinuteData(curDay: Int, curHour: Int, start: DateTime, end: DateTime): MutableList<Int> {
        // 同一天同一小时第一小时
        return if (curDay == start.dayOfYear && curHour == start.hourOfDay) minuteDataMap[DATA_START_MINUTE]
                ?: mutableListOf()
        else if (curDay == end.dayOfYear && curHour == end.hourOfDay)//同一天最后一个小时
            minuteDataMap[DATA_END_MINUTE]
                    ?: mutableListOf()
        else minuteDataMap[DATA_NORMAL_MINUTE] ?: mutableListOf()
    }

    /**
     * Runs from the constructor and whenever itemsVisibleCount changes.
     */
    private fun initStyle() {
        val mDayView = findViewById<WheelView>(R.id.dayView)
        setDefaultStyle(mDayView)
        val mHourView = findViewById<WheelView>(R.id.hourView)
        setDefaultStyle(mHourView)
        val mMinute = findViewById<WheelView>(R.id.minuteView)
        setDefaultStyle(mMinute)
    }

    /** 设计页面数据
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param selectedTime 选中的时间，可选，默认为起始时间
     */
    fun setData(startTime: Long, endTime: Long, selectedTime: Long = startTime){
        // Epoch milliseconds are wrapped in DateTime in the default zone; selectedFlag stays
        // FLAG_NORMAL.
        setData(DateTime(startTime), DateTime(endTime), DateTime(selectedTime))
    }

    /** 设计页面数据
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @param selectedTime 选中的时间，可选，默认为起始时间
     */
    fun setData(startTime: DateTime, endTime: DateTime, selectedTime: DateTime = startTime, selectedFlag: Int = FLAG_NORMAL) {
        // Both the start and the selection are rounded up to whole minutes; if the rounded start
        // is after endTime, nothing changes and earlier data and listeners stay.
        val sTime = ceilDateTime(startTime)
        val eTimne = ceilDateTime(selectedTime)
        if (sTime.isAfter(endTime)) return
        this@DateWheelView.selectedDateTime = eTimne
        this@DateWheelView.selectedFlag = selectedFlag
        val start = checkDiffDayTime(sTime, startTimeInterval)
        // A selection before the shifted start or after endTime is replaced by the shifted start.
        if (start.millis > selectedDateTime.millis || selectedDateTime.millis > endTime.millis) {
            selectedDateTime = start
        }
        // 分钟对齐到 minuteStep 所需补足的分钟数
        val minOfHour = (if (selectedDateTime.minuteOfHour % minuteStep == 0) 0
        else {
            minuteStep - (selectedDateTime.minuteOfHour % minuteStep)
        })
        selectedDateTime = checkDiffDayTime(selectedDateTime, minOfHour)
        // The day wheel is filled first because it sets dayData; generateHours and generateMinutes
        // must run before the hour and minute views read their maps.
        setDefaultDayView(start, endTime, selectedDateTime)
        generateHours(start, endTime)
        setDefaultHourView(Day(0, selectedDateTime), start, endTime)
        generateMinutes(start, endTime)
        setDefaultMinuteView(selectedDateTime, start, endTime)
        // Returning false leaves the gesture to the wheel; the listener only records which wheel
        // moved.
        findViewById<WheelView>(R.id.dayView).setOnTouchListener { _, _ ->
            moveWheelAction = MOVE_DAY_WHEEL
            false
        }
        findViewById<WheelView>(R.id.hourView).setOnTouchListener { _, _ ->
            moveWheelAction = MOVE_HOUR_WHEEL
            isDraggedHourByUser = true
            false
        }
        // Reloads the hours for the new day, then asks the hour wheel to report its item so the
        // minutes reload in turn, before passing the day to its strategy.
        findViewById<WheelView>(R.id.dayView).setOnItemSelectedListener { position ->
            updateHourViewSelectedIndex(start, endTime, position)
            findViewById<WheelView>(R.id.hourView).onItemSelected()
            if (DateWheelData.indexOutOfBounds(dayData, position)) return@setOnItemSelectedListener
            val day = dayData[position]
            dayStrategy.onSelectedTime(day, time)
        }
        // Reloads minutes for this hour and asks the minute wheel to report its item before
        // passing the hour to its strategy.
        findViewById<WheelView>(R.id.hourView).setOnItemSelectedListener { position ->
            updateMinuteViewSelectedIndex(start, endTime, position)
            findViewById<WheelView>(R.id.minuteView).onItemSelected()
            if (DateWheelData.indexOutOfBounds(hourData, position)) return@setOnItemSelectedListener
            val hour = hourData[position]
            hourStrategy.onSelectedTime(hour, time)
        }
        // The only place callback is invoked, always with the shared time object.
        findViewById<WheelView>(R.id.minuteView).setOnItemSelectedListener { position ->
            if (DateWheelData.indexOutOfBounds(minuteData, position)) return@setOnItemSelectedListener
            val minute = minuteData[position]
            minuteStrategy.onSelectedTime(minute, time)
            callback?.invoke(time)
        }
    }

    /** 设置初始值 */
    private fun setDefaultDayView(start: DateTime, end: DateTime, selectedDateTime: DateTime) {
        // 年
        val startYear = start.year
        val endYear = end.year
        // 天
        dayData = DateWheelData.generateTimeDaysData(start, end, supportToday, minuteStep)
        val dayIndex = getCurrentDayIndex(dayData, startYear, endYear, selectedDateTime)
        dayAdapter.items = getDayAdapterData(dayData)
        findViewById<WheelView>(R.id.dayView).setAdapter(dayAdapter)
        if (supportToday && selectedFlag == FLAG_NOW) findViewById<WheelView>(R.id.dayView).currentItem = 0
        else findViewById<WheelView>(R.id.dayView).currentItem = dayIndex
        // Posted so that, when setData runs on the main thread, the selection chain starts only
        // after the hour and minute lists exist.
        post { findViewById<WheelView>(R.id.dayView).onItemSelected() }
    }

    private fun setDefaultHourView(selectedDateTime: Day, start: DateTime, end: DateTime) {
        hourAdapter.items = getHourAdapterData(selectedDateTime, start, end)
        // FLAG_NOW picks index 0 here even without supportToday.
        val hourIndex = if (selectedFlag == FLAG_NOW) 0 else findSelectedHourIndex(selectedDateTime.dateTime)
        findViewById<WheelView>(R.id.hourView).currentItem = hourIndex
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)
    }

    private fun setDefaultMinuteView(selectedDateTime: DateTime, start: DateTime, end: DateTime) {
        // With supportToday and FLAG_NOW only the empty entry is shown; otherwise the list follows
        // the selection's day of year and hour.
        minuteData = if (supportToday && selectedFlag == FLAG_NOW) minuteDataMap[DATA_EMPTY_MINUTE]
                ?: mutableListOf()
        else getMinuteData(selectedDateTime.dayOfYear, selectedDateTime.hourOfDay, start, end)
        minuteAdapter.items = getMinuteAdapterData(minuteData)
        findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
    }

    /**
     * All three wheels share this style; setCyclic(false) stops the list ends from wrapping.
     */
    private fun setDefaultStyle(mView: WheelView) {
        mView.run {
            setCyclic(false)
            setLineSpacingMultiplier(2f)
            setTextSize(16f)
            setCenterTextSize(17f)
            setAlphaGradient(true)
            setTextColorCenter(ContextCompat.getColor(this@DateWheelView.context, R.color.color_333333))
            setItemsVisibleCount(this@DateWheelView.itemsVisibleCount)
        }
    }

    /**
     * 更新小时界面选中的底标
     */
    private fun updateHourViewSelectedIndex(startTime: DateTime, endTime: DateTime, position: Int) {
        // The previous hour is read before hourData is replaced so it can be found in the new
        // list; an out-of-range hour index or day position returns early and leaves the hour wheel
        // as it was.
        var index: Int?
        val hourIndex = findViewById<WheelView>(R.id.hourView).currentItem
        if (DateWheelData.indexOutOfBounds(hourData, hourIndex)) return
        val selectedHour = hourData[hourIndex]
        if (DateWheelData.indexOutOfBounds(dayData, position)) return
        val selectedDay = dayData[position]
        hourAdapter.items = getHourAdapterData(selectedDay, startTime, endTime)
        findViewById<WheelView>(R.id.hourView).setAdapter(hourAdapter)
        // After an hour drag, the remembered or previous hour is kept if present; otherwise the
        // index is the last one when that hour is past the list (hours 9..20 with 22 give the last
        // index) and 0 otherwise (6 gives 0).
        if (isDraggedHourByUser) {
            index = if (hourData.contains(selectedHour) || selectedHour.flag == FLAG_NOW) {
                if (userTempSelectedHour != null && hourData.contains(userTempSelectedHour!!)) {
                    hourData.indexOfFirst { it.hour == userTempSelectedHour!!.hour }
                } else {
                    hourData.indexOfFirst { it.hour == selectedHour.hour }
                }
            } else {
                if (hourData.first().hour <= selectedHour.hour && hourData.last().hour < selectedHour.hour) hourData.size - 1
                else 0
            }
        } else {
            // After a day drag, index 0 is used for the now entry or when the first day already
            // starts at or after defaultSelectedHour; otherwise the first hour at or above the
            // default, or the last hour if none is.
            index = if (moveWheelAction != 0) {
                val hourFromDay = hourData.first()
                if (((position == 0 && hourFromDay.hour >= defaultSelectedHour) || hourFromDay.flag == FLAG_NOW)) 0
                else hourData.indexOfFirst { it.hour >= defaultSelectedHour }.let { if (it < 0) hourData.size - 1 else it }
            } else {
                // With no touch yet, the index follows selectedDateTime, or 0 for the now state.
                if (supportToday && FLAG_NOW == selectedFlag) 0 else findSelectedHourIndex(selectedDateTime)
            }
        }
        findViewById<WheelView>(R.id.hourView).currentItem = index
    }

    /**
     * Position is the hour wheel's index, looked up in the hourData that
     * updateHourViewSelectedIndex has just loaded.
     */
    private fun updateMinuteViewSelectedIndex(startTime: DateTime, endTime: DateTime, position: Int) {
        if (DateWheelData.indexOutOfBounds(hourData, position)) return
        val selectedHour = hourData[position]
        var index: Int?
        if (selectedHour.flag != FLAG_NOW) {
            if (moveWheelAction == 0) {
                // With no touch, the minute wheel points at the entry matching selectedDateTime,
                // or 0 if it is missing.
                index = Math.max(minuteData.indexOf(DateWheelData.findLatestMinute(selectedDateTime, minuteStep)), 0)
                findViewById<WheelView>(R.id.minuteView).currentItem = index
            } else {
                index = findViewById<WheelView>(R.id.minuteView).currentItem
                if (DateWheelData.indexOutOfBounds(dayData, findViewById<WheelView>(R.id.dayView).currentItem)) return
                val selectedDay = dayData[findViewById<WheelView>(R.id.dayView).currentItem]
                if (moveWheelAction != MOVE_DAY_WHEEL) {
                    // Only a move that started on the hour wheel updates the remembered hour.
                    userTempSelectedHour = selectedHour
                }
                minuteData = getMinuteData(selectedDay.dateTime.dayOfYear, selectedHour.hour, startTime, endTime)
                minuteAdapter.items = getMinuteAdapterData(minuteData)
                findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
                // The previous minute index is kept but clamped: index 11 with a new list of 6
                // becomes 5.
                index = if (index >= minuteData.size) (minuteData.size - 1) else index
                findViewById<WheelView>(R.id.minuteView).currentItem = index
            }
        } else {
            // The now hour shows only the empty minute entry.
            minuteAdapter.items = getMinuteAdapterData(minuteDataMap[DATA_EMPTY_MINUTE] ?: mutableListOf())
            findViewById<WheelView>(R.id.minuteView).setAdapter(minuteAdapter)
        }
    }

    /**
     * One Time instance is reused for every selection, so a caller holding it sees later changes.
     */
    data class Time (var dateTime: MutableDateTime = MutableDateTime(),
                /**
     * 选择状态
     */
    var flag: Int = FLAG_NORMAL
    )

    /**
     * 获取当前数据中最后的时间
     */
    fun getMaxTime(): DateTime {
        /**
         * Built from the last entries of the current lists; hourData and minuteData belong to the
         * current day and hour, and -1 entries are raised to 0. With no days, the current time is
         * returned.
         */
        return when {
            dayData.isEmpty() -> {
                DateTime.now()
            }
            hourData.isEmpty() -> {
                dayData[dayData.size - 1].dateTime.withTime(0, 0, 0, 0)
            }
            minuteData.isEmpty() -> {
                dayData[dayData.size - 1].dateTime.withTime(Math.max(hourData[hourData.size - 1].hour, 0), 0, 0, 0)
            }
            else -> {
                dayData[dayData.size - 1].dateTime.withTime(Math.max(hourData[hourData.size - 1].hour, 0), Math.max(minuteData[minuteData.size - 1], 0), 0, 0)
            }
        }
    }

    /**
     * These setters apply to all three wheels; color and typeface are not reset by initStyle.
     */
    fun setDividerColor(@ColorInt color: Int){
        findViewById<WheelView>(R.id.dayView).setDividerColor(color)
        findViewById<WheelView>(R.id.hourView).setDividerColor(color)
        findViewById<WheelView>(R.id.minuteView).setDividerColor(color)
    }

    /**
     * A later itemsVisibleCount change resets this to 2.
     */
    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float){
        findViewById<WheelView>(R.id.dayView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<WheelView>(R.id.hourView).setLineSpacingMultiplier(lineSpacingMultiplier)
        findViewById<WheelView>(R.id.minuteView).setLineSpacingMultiplier(lineSpacingMultiplier)
    }

    fun setTextSize(textSize: Float){
        findViewById<WheelView>(R.id.dayView).setTextSize(textSize)
        findViewById<WheelView>(R.id.hourView).setTextSize(textSize)
        findViewById<WheelView>(R.id.minuteView).setTextSize(textSize)
    }

    fun setTextSizeCenter(textSize: Float){
        findViewById<WheelView>(R.id.dayView).setCenterTextSize(textSize)
        findViewById<WheelView>(R.id.hourView).setCenterTextSize(textSize)
        findViewById<WheelView>(R.id.minuteView).setCenterTextSize(textSize)
    }

    fun setTextStyleCenter(typeface: Typeface){
        findViewById<WheelView>(R.id.dayView).setTextStyleCenter(typeface)
        findViewById<WheelView>(R.id.hourView).setTextStyleCenter(typeface)
        findViewById<WheelView>(R.id.minuteView).setTextStyleCenter(typeface)
    }

    /**
     * FLAG_NORMAL and FLAG_NOW are public for selectedFlag and are compared with item flags;
     * MOVE_* are moveWheelAction values, and DATA_* are the map keys.
     */
    companion object {
        const val FLAG_NORMAL = 0

        const val FLAG_NOW = 1

        private const val MOVE_DAY_WHEEL = 1

        private const val MOVE_HOUR_WHEEL = 2

        private const val DATA_NOW_HOUR = "data_now_hour"
        private const val DATA_START_HOUR = "data_start_hour"
        private const val DATA_END_HOUR = "data_end_hour"
        private const val DATA_NORMAL_HOUR = "data_normal_hour"

        private const val DATA_EMPTY_MINUTE = "data_empty_minute"
        private const val DATA_START_MINUTE = "data_start_minute"
        private const val DATA_NORMAL_MINUTE = "data_normal_minute"
        private const val DATA_END_MINUTE = "data_end_minute"
    }

    /**
     * 更新所选时间
     */
    fun updateSelectedTime(selectedDateTime: DateTime) {
        // Clearing the touch state makes the hour and minute indexes follow the new time; the time
        // is used as given, without setData's rounding or alignment.
        moveWheelAction = 0
        isDraggedHourByUser = false
        this@DateWheelView.selectedDateTime = selectedDateTime
        // Needs dayData from setData; with an empty list these reads throw.
        val startYear = dayData[0].dateTime.year
        val endYear = dayData[dayData.size - 1].dateTime.year
        val dayIndex = getCurrentDayIndex(dayData, startYear, endYear, selectedDateTime)
        findViewById<WheelView>(R.id.dayView).currentItem = dayIndex
        // Starts the same day, hour and minute chain that a user selection starts.
        findViewById<WheelView>(R.id.dayView).onItemSelected()
    }

}
