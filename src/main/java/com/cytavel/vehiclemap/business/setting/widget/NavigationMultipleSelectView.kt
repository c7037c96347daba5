/*
 * A settings widget shows three groups of text options (broadcast mode, tracking mode and map
 * day/night mode) and keeps one integer per group. A tap on an option the mapper does not already
 * report as selected stores that option's number, redraws its group and sends all three values to
 * the listener. The public setters only store a value and redraw, and setDisable redraws every
 * group, toggles the options' clickability and recolours the group titles. Every view is looked up
 * by id on each call, so the layout must be inflated first, which the constructor does through
 * init.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.business.setting.util.NaviTypeMapper

class NavigationMultipleSelectView : FrameLayout {

    /**
     * Only one callback is held, and it gets the three current values after a user tap changes one
     * of them; while it is null, taps still update the stored values and the highlighting.
     */
    private var listener: ((broadcastMode: Int, trackingMode: Int, mapViewModeType: Int) -> Unit)? =
        null

    private var broadcastMode = 0// 0-详细，1-简洁，2-静音

    private var trackingMode = 0 // 0-车头朝上，1-正北朝上

    private var mapViewModeType = 0 // 0-自动 1-日间 2-夜间

    /**
     * Starts true, so the first drawing in init gives the selected options the grey disabled
     * background until setDisable(false) is called.
     */
    private var disable = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Runs after the FrameLayout constructor, so the inflated children are attached to this
        // view before any findViewById call.
        init(context)
    }

    /**
     * Only redraws and never calls the listener. It uses the current disable state, so the
     * selected option gets the background that matches it.
     */
    fun setBroadCaseMode(type: Int) {
        broadcastMode = type
        broadCaseClick(disable)
    }

    /**
     * Like setBroadCaseMode: it stores the value and redraws the tracking group with the current
     * disable state, without calling the listener.
     */
    fun setTrackingMode(type: Int) {
        trackingMode = type
        trackingClick(disable)
    }

    /**
     * Stores the value and redraws the day/night group with the current disable state; the
     * listener is not called.
     */
    fun setDayNightMode(type: Int) {
        mapViewModeType = type
        dayNightModeClick(disable)
    }

    /**
     * Stores the flag first, so later setter calls keep using it, then redraws all three groups so
     * each selected option switches between the grey and the enabled background.
     */
    fun setDisable(disable: Boolean) {
        this.disable = disable
        broadCaseClick(disable)
        trackingClick(disable)
        dayNightModeClick(disable)

        // Clearing clickable keeps taps from reaching the handlers set in initListener, since
        // setOnClickListener had made each of these views clickable.
        findViewById<TextView>(R.id.ttfTvDetail).isClickable = !disable
        findViewById<TextView>(R.id.ttfTvConcise).isClickable = !disable
        findViewById<TextView>(R.id.ttvTvMute).isClickable = !disable
        findViewById<TextView>(R.id.tvFollowCarHead).isClickable = !disable
        findViewById<TextView>(R.id.tvAllTheWayNorth).isClickable = !disable
        findViewById<TextView>(R.id.tvDayLineModeAuto).isClickable = !disable
        findViewById<TextView>(R.id.tvDayMode).isClickable = !disable
        findViewById<TextView>(R.id.tvNightMode).isClickable = !disable

        // Only the three group titles take this colour; option text colour depends on selection
        // alone.
        val color = if (disable) {
            ContextCompat.getColor(context, R.color.navi_color_bcc4cc)
        } else {
            ContextCompat.getColor(context, R.color.navi_color_242629)
        }

        findViewById<TextView>(R.id.tvTtfTitle).setTextColor(color)
        findViewById<TextView>(R.id.tvCarHeadTitle).setTextColor(color)
        findViewById<TextView>(R.id.tvDayNightModeTitle).setTextColor(color)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.map_navi_item_navigation_multiple_select, this)
        // No argument is passed, so the default true applies and the selected options are first
        // drawn with the disabled background.
        broadCaseClick()
        dayNightModeClick()
        trackingClick()
        // Must come after inflation, because the handlers are attached to views found in the
        // inflated layout.
        initListener()
    }

    private fun initListener() {
        // Each handler follows one pattern: return if the mapper says the option is already
        // selected, store its number, redraw only its group, then report all three values. For
        // example, with broadcastMode 2, a tap on the concise option sets 1 and the listener gets
        // (1, trackingMode, mapViewModeType).
        findViewById<TextView>(R.id.ttfTvDetail).setOnClickListener {
            if (NaviTypeMapper.isBroadDetailMode(broadcastMode)) {
                return@setOnClickListener
            }
            broadcastMode = 0
            broadCaseClick(disable)
            // The group is redrawn before the listener runs, so the view already shows the new
            // choice when the callback is made.
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.ttfTvConcise).setOnClickListener {
            if (NaviTypeMapper.isBroadConciseMode(broadcastMode)) {
                return@setOnClickListener
            }
            broadcastMode = 1
            broadCaseClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.ttvTvMute).setOnClickListener {
            if (NaviTypeMapper.isBroadMuteMode(broadcastMode)) {
                return@setOnClickListener
            }
            broadcastMode = 2
            broadCaseClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.tvFollowCarHead).setOnClickListener {
            if (NaviTypeMapper.isTrackingHead(trackingMode)) {
                return@setOnClickListener
            }
            trackingMode = 0
            trackingClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.tvAllTheWayNorth).setOnClickListener {
            if (NaviTypeMapper.isTrackingNorth(trackingMode)) {
                return@setOnClickListener
            }
            trackingMode = 1
            trackingClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.tvDayLineModeAuto).setOnClickListener {
            if (NaviTypeMapper.isMapAutoMode(mapViewModeType)) {
                return@setOnClickListener
            }
            mapViewModeType = 0
            dayNightModeClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.tvDayMode).setOnClickListener {
            if (NaviTypeMapper.isMapDayMode(mapViewModeType)) {
                return@setOnClickListener
            }
            mapViewModeType = 1
            dayNightModeClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }

        findViewById<TextView>(R.id.tvNightMode).setOnClickListener {
            if (NaviTypeMapper.isMapNightMode(mapViewModeType)) {
                return@setOnClickListener
            }
            mapViewModeType = 2
            dayNightModeClick(disable)
            listener?.invoke(broadcastMode, trackingMode, mapViewModeType)
        }
    }

    /**
     * Each of the three options is highlighted when its mapper check matches mapViewModeType and
     * cleared otherwise; the default true for disable is used only by init.
     */
    private fun dayNightModeClick(disable: Boolean = true) {
        setBackground(
            findViewById<TextView>(R.id.tvDayLineModeAuto),
            NaviTypeMapper.isMapAutoMode(mapViewModeType), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.tvDayLineModeAuto),
            NaviTypeMapper.isMapAutoMode(mapViewModeType)
        )

        setBackground(
            findViewById<TextView>(R.id.tvDayMode),
            NaviTypeMapper.isMapDayMode(mapViewModeType), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.tvDayMode),
            NaviTypeMapper.isMapDayMode(mapViewModeType)
        )

        setBackground(
            findViewById<TextView>(R.id.tvNightMode),
            NaviTypeMapper.isMapNightMode(mapViewModeType), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.tvNightMode),
            NaviTypeMapper.isMapNightMode(mapViewModeType)
        )
    }

    /**
     * 跟车模式
     */
    private fun trackingClick(disable: Boolean = true) {
        // Same scheme for two options: the one whose mapper check matches trackingMode gets the
        // filled background and light text.
        setBackground(
            findViewById<TextView>(R.id.tvFollowCarHead),
            NaviTypeMapper.isTrackingHead(trackingMode), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.tvFollowCarHead),
            NaviTypeMapper.isTrackingHead(trackingMode)
        )
        setBackground(
            findViewById<TextView>(R.id.tvAllTheWayNorth),
            NaviTypeMapper.isTrackingNorth(trackingMode), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.tvAllTheWayNorth),
            NaviTypeMapper.isTrackingNorth(trackingMode)
        )
    }

    /**
     * 播报模式选择
     */
    private fun broadCaseClick(disable: Boolean = true) {
        // Redraws the three broadcast options from broadcastMode; which of them is highlighted
        // depends only on the NaviTypeMapper checks.
        setBackground(
            findViewById<TextView>(R.id.ttfTvDetail),
            NaviTypeMapper.isBroadDetailMode(broadcastMode), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.ttfTvDetail),
            NaviTypeMapper.isBroadDetailMode(broadcastMode)
        )

        setBackground(
            findViewById<TextView>(R.id.ttfTvConcise),
            NaviTypeMapper.isBroadConciseMode(broadcastMode), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.ttfTvConcise),
            NaviTypeMapper.isBroadConciseMode(broadcastMode)
        )

        setBackground(
            findViewById<TextView>(R.id.ttvTvMute),
            NaviTypeMapper.isBroadMuteMode(broadcastMode), disable
        )
        setTextColor(
            findViewById<TextView>(R.id.ttvTvMute),
            NaviTypeMapper.isBroadMuteMode(broadcastMode)
        )
    }

    /**
     * Selected text gets the light colour and unselected text the darker one, whatever the disable
     * state.
     */
    private fun setTextColor(view: TextView, isSelected: Boolean) {
        view.setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.navi_color_f8f9fa else R.color.navi_color_5a6066
            )
        )
    }

    /**
     * An unselected option gets a null background, which clears a highlight left by an earlier
     * selection; a selected option gets the grey drawable when disabled and the other drawable
     * when enabled.
     */
    private fun setBackground(view: TextView, isSelected: Boolean, disable: Boolean) {
        view.background = if (isSelected) {
            ContextCompat.getDrawable(
                context,
                if (disable) R.drawable.bg_navi_setting_color_bcc4cc_radius_20 else R.drawable.bg_navi_setting_color_00cca3_radius_20
            )
        } else {
            null
        }
    }

    /**
     * 播报模式，0-详细，1-简洁，2-静音
     *trackingMode 0-车头朝上，1-正北朝上
     */
    fun setOnNavigationMultipleChangeListener(listener: (Int, Int, Int) -> Unit) {
        // Replaces any earlier callback; it is called only from the tap handlers, never from the
        // public setters.
        this.listener = listener
    }

}
