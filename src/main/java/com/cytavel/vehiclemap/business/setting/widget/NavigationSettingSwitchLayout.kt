/*
 * Groups four on/off navigation switches and reports their states together. Each switch's change
 * listener calls one shared callback with all four states in a fixed order: road condition, smart
 * scaling, default open navigation, then show finish line. The switch that changed supplies its
 * new value from the callback argument, and the other three are read with isOpen at that moment.
 * The setters push saved values into single switches, and setDisable applies to all four at once.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.rentcar.R

class NavigationSettingSwitchLayout : FrameLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_setting_switch, this)
        // Nothing is reported until setOnNavigationSettingListener has run, because the listener
        // starts as null and the safe call skips it.
        findViewById<NavigationSwitchView>(R.id.switchRoadCondition).setOnNavigationChangeListener {
            // it is the new state of the switch that changed, passed first because road condition
            // is the callback's first parameter.
            listener?.invoke(
                it,
                findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).isOpen()
            )
        }
        // The same pattern repeats for each switch: only the argument position of it moves,
        // matching that switch's place in the callback's parameter order.
        findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).setOnNavigationChangeListener {
            listener?.invoke(
                findViewById<NavigationSwitchView>(R.id.switchRoadCondition).isOpen(),
                it,
                findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).isOpen()
            )
        }
        findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).setOnNavigationChangeListener {
            listener?.invoke(
                findViewById<NavigationSwitchView>(R.id.switchRoadCondition).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).isOpen(),
                it,
                findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).isOpen()
            )
        }
        findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).setOnNavigationChangeListener {
            listener?.invoke(
                findViewById<NavigationSwitchView>(R.id.switchRoadCondition).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).isOpen(),
                findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).isOpen(),
                it
            )
        }
    }

    fun setDefaultOpenNavi(select: Boolean){
        findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).setOpen(select)
    }

    /**
     * The same flag goes to all four switches; this layout has no way to disable a single switch.
     */
    fun setDisable(disable: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchRoadCondition).setDisable(disable)
        findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).setDisable(disable)
        findViewById<NavigationSwitchView>(R.id.switchDefaultOpenNavi).setDisable(disable)
        findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).setDisable(disable)
    }

    fun setRoadCondition(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchRoadCondition).setOpen(select)
    }

    fun setScaleSmartScaling(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchScaleSmartScaling).setOpen(select)
    }

    fun setShowFinishLine(select: Boolean) {
        findViewById<NavigationSwitchView>(R.id.switchShowFinishLine).setOpen(select)
    }

    /**
     * Holds a single callback, so setting a new one replaces the previous one.
     */
    private var listener: ((isTrafficOpened: Boolean, scaleSmartScaling: Boolean, defaultOpenNavi: Boolean, showFinishLine: Boolean) -> Unit)? =
        null

    fun setOnNavigationSettingListener(listener: (isTrafficOpened: Boolean, scaleSmartScaling: Boolean, defaultOpenNavi: Boolean, showFinishLine: Boolean) -> Unit) {
        this.listener = listener
    }
}
