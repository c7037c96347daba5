package com.cytavel.map.navigator.drive

import android.view.MotionEvent
import com.amap.api.maps.AMap

/**
 * Tells its listeners when a finger goes down on, or comes up from, the navigation map.
 */
class MapTouchManager(private var map: AMap?) : AMap.OnMapTouchListener {

    private val touchDownListeners = mutableListOf<() -> Any?>()
    private val touchUpListeners = mutableListOf<() -> Any?>()

    init {
        map?.addOnMapTouchListener(this)
    }

    override fun onTouch(event: MotionEvent?) {
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchDownListeners.toList().forEach { it() }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchUpListeners.toList().forEach { it() }
        }
    }

    fun addTouchDownListener(listener: () -> Any?) {
        if (!touchDownListeners.contains(listener)) touchDownListeners.add(listener)
    }

    fun removeTouchDownListener(listener: () -> Any?) {
        touchDownListeners.remove(listener)
    }

    fun addTouchUpListener(listener: () -> Any?) {
        if (!touchUpListeners.contains(listener)) touchUpListeners.add(listener)
    }

    fun removeTouchUpListener(listener: () -> Any?) {
        touchUpListeners.remove(listener)
    }

    fun release() {
        touchDownListeners.clear()
        touchUpListeners.clear()
        map?.removeOnMapTouchListener(this)
        map = null
    }
}
