/*
 * Shows a row of route preferences, made of an AI route button and four option buttons, and keeps
 * a list of chosen policy codes in step with their icons and highlights. A click calls the
 * matching check method with clickable true. That method toggles its code in the list, drops any
 * codes that cannot be combined with it, redraws the AI button through
 * checkIntelligentRoute(false), and then sets its own highlight. setData swaps in the caller's
 * list and calls every check method with clickable false, which only redraws from the list. An
 * empty list is shown as the AI route being selected.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.extensions.android.view.hide
import com.cytavel.extensions.android.view.show
import com.cytavel.rentcar.R

class NavigationRoutePreferenceLayout : FrameLayout {
    /**
     * 偏好选择
     * 0:规避拥堵路径
     * 1:收费优先路径
     * 2:高速优先路径
     * 3:不走高速优先路径
     */
    private var list = mutableListOf<Int>()

    /**
     * Views built in code and views inflated from XML both chain down to the three-argument
     * constructor, so inflation and click wiring run once per instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Every other method looks its child views up by id each time instead of caching them, so
        // they all rely on this inflation having run first.
        init(context)
    }

    // 偏好列表为空时视为选中ai路线
    private fun checkIntelligentRoute(clickable: Boolean) {
        // A click on the AI button fills the list with all four codes and then toggles each one
        // off through its own check method. Trace: the list starts as [0,1,2,3];
        // checkAvoidCongestion removes 0 and leaves [1,2,3]; the next three calls remove 1, 2 and
        // 3 in turn, ending at []. Each toggle also resets that button's icon and highlight to
        // off.
        if (clickable) {
            list.clear()
            list.add(0)
            list.add(1)
            list.add(2)
            list.add(3)
            // Each code is still in the list when its own toggle runs, so every call takes the
            // removal branch and none of the exclusion branches. The last inner
            // checkIntelligentRoute(false) already sees an empty list.
            checkAvoidCongestion(true)
            checkUnderCharge(true)
            checkHighSpeedPriority(true)
            checkAvoidHighway(true)
        } else {
            // This branch is reached from every check method and from setData. A non-empty list
            // means at least one explicit preference, so the default tip is hidden, the plain icon
            // is shown and the AI highlight is cleared. The early return then skips the selected
            // styling below.
            if (list.isEmpty().not()) {
                findViewById<TextView>(R.id.tvAiRouteDefaultTips).hide()
                findViewById<ImageView>(R.id.iconImg).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_ai_route_white
                    )
                )
                setSelect(false)
                return
            }
        }
        // Reached when the list is empty or after a click on the AI button. Shows the tip, the
        // selected icon and the AI highlight.
        findViewById<TextView>(R.id.tvAiRouteDefaultTips).show()
        findViewById<ImageView>(R.id.iconImg).setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.navi_setting_ai_route_white_select
            )
        )
        setSelect(true)
    }

    /**
     * Code 0 has no exclusions, so it can be combined with any other option. With clickable true
     * the code is toggled and the icon switched to match; with false the icon is only redrawn from
     * the list.
     */
    private fun checkAvoidCongestion(clickable: Boolean) {
        val policy = 0
        if (clickable) {
            if (list.contains(policy)) {
                // MutableList<Int>.remove takes the element rather than an index, so this removes
                // the value 0. Only its first occurrence goes, so a list from setData holding 0
                // twice would still contain it for the highlight below.
                list.remove(policy)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_congestion_white
                    )
                )
            } else {
                list.add(policy)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_congestion_white_select
                    )
                )
            }
        } else {
            if (list.contains(policy).not()) {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_congestion_white
                    )
                )
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_congestion_white_select
                    )
                )
            }
        }
        // The AI button is redrawn after every change, because removing the last code empties the
        // list and turns the AI route back on. The option's own highlight is then set from the
        // list, not from which branch ran.
        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setSelect(
            list.contains(
                policy
            )
        )
    }

    /**
     * Code 3 (avoid highway) and code 2 (high-speed priority) exclude each other. Turning 3 on
     * drops 2 and resets the high-speed button's icon and highlight right here, because
     * checkHighSpeedPriority is not called. Example: [0,2] becomes [0,3] after a click.
     */
    private fun checkAvoidHighway(clickable: Boolean) {
        val policy = 3
        val highSpeedPriority = 2
        if (clickable) {
            if (list.contains(policy)) {
                list.remove(policy)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_the_highway_white
                    )
                )
            } else {
                if (list.contains(highSpeedPriority)) {
                    list.remove(highSpeedPriority)
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setIcon(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.navi_setting_high_speed_priority_white
                        )
                    )
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setSelect(
                        false
                    )
                }
                list.add(policy)
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_the_highway_white_select
                    )
                )
            }
        } else {
            // This redraw-only path reflects whatever the list holds and applies no exclusion
            // rules.
            if (list.contains(policy).not()) {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_the_highway_white
                    )
                )
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_avoid_the_highway_white_select
                    )
                )
            }
        }
        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setSelect(
            list.contains(
                policy
            )
        )
    }

    /**
     * Code 1 (under charge) excludes code 2, so turning 1 on drops 2 and resets the high-speed
     * button. Example: [2] becomes [1] after a click; a second click gives [], and the AI route
     * becomes selected.
     */
    private fun checkUnderCharge(clickable: Boolean) {
        val underCharge = 1
        val highSpeedPriority = 2
        if (clickable) {
            if (list.contains(underCharge)) {
                list.remove(underCharge)
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_undercharge_white
                    )
                )
            } else {
                if (list.contains(highSpeedPriority)) {
                    list.remove(highSpeedPriority)
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setIcon(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.navi_setting_high_speed_priority_white
                        )
                    )
                    findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setSelect(
                        false
                    )
                }
                list.add(underCharge)
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_undercharge_white_select
                    )
                )
            }
        } else {
            if (list.contains(underCharge).not()) {
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_undercharge_white
                    )
                )
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_undercharge_white_select
                    )
                )
            }
        }
        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setSelect(
            list.contains(
                underCharge
            )
        )
    }

    /**
     * Code 2 excludes both 1 and 3, so turning it on removes whichever of them is present and
     * resets their buttons. Example: [0,1,3] becomes [0,2] after a click. Turning 2 off only
     * removes 2.
     */
    private fun checkHighSpeedPriority(clickable: Boolean) {
        val policy = 2
        val underCharge = 1
        val avoidHighWayPolicy = 3
        if (clickable) {
            if (list.contains(policy)) {
                list.remove(policy)
                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_high_speed_priority_white
                    )
                )
            } else {
                if (list.contains(underCharge)) {
                    list.remove(underCharge)
                    findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setIcon(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.navi_setting_undercharge_white
                        )
                    )
                    findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setSelect(
                        false
                    )
                }
                if (list.contains(avoidHighWayPolicy)) {
                    list.remove(avoidHighWayPolicy)
                    findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setIcon(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.navi_setting_avoid_the_highway_white
                        )
                    )
                    findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setSelect(
                        false
                    )
                }
                list.add(policy)
                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_high_speed_priority_white_select
                    )
                )
            }
        } else {
            if (list.contains(policy).not()) {
                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_high_speed_priority_white
                    )
                )
            } else {
                findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setIcon(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.navi_setting_high_speed_priority_white_select
                    )
                )
            }
        }
        checkIntelligentRoute(false)
        findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setSelect(
            list.contains(
                policy
            )
        )
    }

    /**
     * The layout is inflated with this view as its parent, so every id used by the check methods
     * is a child of this layout.
     */
    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_route_preference, this)
        initListener()
    }

    /**
     * Every listener passes clickable true, which is the only path that changes the list. The AI
     * button's listener goes through checkIntelligentRoute, which in turn calls the four option
     * methods.
     */
    private fun initListener() {
        //ai路线
        findViewById<RelativeLayout>(R.id.intelligentRouteLayout).setOnClickListener {
            checkIntelligentRoute(true)
        }
        //规避拥堵
        findViewById<NavigationRoutePreferenceView>(R.id.avoidCongestionLayout).setOnClickListener {
            checkAvoidCongestion(true)
        }
        //收费优先
        findViewById<NavigationRoutePreferenceView>(R.id.underChargeLayout).setOnClickListener {
            checkUnderCharge(true)
        }
        //高速优先
        findViewById<NavigationRoutePreferenceView>(R.id.highSpeedPriorityLayout).setOnClickListener {
            checkHighSpeedPriority(true)
        }
        //不走高速
        findViewById<NavigationRoutePreferenceView>(R.id.avoidHighwayLayout).setOnClickListener {
            checkAvoidHighway(true)
        }
    }

    /**
     * Styles only the AI button's label and background. The option buttons are styled through
     * their own setSelect, and the AI icon is set by checkIntelligentRoute.
     */
    private fun setSelect(select: Boolean) {
        if (select) {
            findViewById<TextView>(R.id.tvAiRoute).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.navi_color_0083ff
                )
            )
            findViewById<TextView>(R.id.tvAiRoute).setTypeface(null, Typeface.BOLD);
            findViewById<RelativeLayout>(R.id.intelligentRouteLayout).background =
                ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_0083fff_radius_8)
        } else {
            findViewById<TextView>(R.id.tvAiRoute).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.navi_color_5a6066
                )
            )
            findViewById<TextView>(R.id.tvAiRoute).setTypeface(null, Typeface.NORMAL);
            findViewById<RelativeLayout>(R.id.intelligentRouteLayout).background =
                ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_e5e9ed_radius_8)
        }
    }

    /**
     * The caller's list object itself is adopted, so later clicks add and remove codes in that
     * same list and the caller sees the changes without any callback. Every check then runs with
     * clickable false, which only redraws. An empty list shows the AI route selected and all four
     * options off.
     */
    fun setData(list: MutableList<Int>) {
        this.list = list
        checkIntelligentRoute(false)
        checkAvoidCongestion(false)
        checkUnderCharge(false)
        checkHighSpeedPriority(false)
        checkAvoidHighway(false)
    }
}
