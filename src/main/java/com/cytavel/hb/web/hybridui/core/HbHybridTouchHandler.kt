/*
 * Turns a float array holding an action code followed by x, y and a pointer id for each finger
 * into a synthetic touchscreen MotionEvent. Each call compares its finger set with the one kept
 * from the previous call. That comparison turns a DOWN that adds a finger into a pointer-down, and
 * an UP that drops one into a pointer-up that re-adds the lifted finger at its last position.
 * Calls for one gesture must go through one instance in order.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent

class HbHybridTouchHandler(context: Context) {

    @JvmField
    val tag: String = "HbHybridTouchHandler"

    private val context: Context = context

    // 记录上一次的坐标
    private var lastX = 0f
    private var lastY = 0f
    private var lastAction = MotionEvent.ACTION_UP
    /**
     * Holds the finger count of the previous call, because toMotionEvent shadows it with a local
     * holding the current count.
     */
    private var pointerCount = 0
    private var lastTouchMap = hashMapOf<Int, Pair<Float, Float>>()

    // 两个集合的对称差
    private fun Set<Int>.symmetricDifference(other: Set<Int>): Set<Int> {
        return (this - other).plus(other - this)
    }

    // 查找新按下或抬起的手指ID，不唯一时返回0
    private fun findChangedPointerId(eventArray: FloatArray): Int {
        if (lastTouchMap.isEmpty()) {
            return 0
        }
        val currentIds = mutableSetOf<Int>()
        for (i in 1 until eventArray.size step 3) {
            currentIds.add(eventArray[i + 2].toInt())
        }
        val changedIds = lastTouchMap.keys.symmetricDifference(currentIds)
        // Previous ids {0, 1} and current ids {0, 1, 2} give {2}. A swap from {0, 1} to {0, 2}
        // gives {1, 2}, so the result is 0.
        return if (changedIds.size == 1) {
            changedIds.single()
        } else {
            0
        }
    }

    fun toMotionEvent(eventArray: FloatArray):MotionEvent? {
        if (eventArray.isEmpty()) {
            return null
        }
        var touchArray = eventArray
        var action = eventArray[0].toInt()
        // A 7-float array holds 2 fingers.
        var pointerCount = (eventArray.size - 1) / 3
        when (eventArray[0].toInt()) {
            MotionEvent.ACTION_DOWN -> {
                // 处理DOWN事件
                lastX = eventArray[1]
                lastY = eventArray[2]
                // Only a DOWN that adds exactly one finger to a non-empty previous set becomes a
                // pointer-down, so the first finger stays a plain DOWN.
                if (this.pointerCount != 0 && pointerCount - this.pointerCount == 1) {
                    // 找到新按下的手指ID
                    val missingPointerId = findChangedPointerId(eventArray)
                    // The pointer's index goes into the bits above the low byte, where MotionEvent
                    // reads the pointer index.
                    val missingPointerIndex = (1 until eventArray.size step 3)
                        .indexOfFirst { eventArray[it + 2].toInt() == missingPointerId }.coerceAtLeast(0)
                    // With previous ids {0} and array [0, x, y, 0, x, y, 1], id 1 is found at
                    // index 1, which gives 5 or 256 = 261.
                    action = MotionEvent.ACTION_POINTER_DOWN or (missingPointerIndex shl 8)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 处理MOVE事件
                lastX = eventArray[1]
                lastY = eventArray[2]
            }
            MotionEvent.ACTION_UP -> {
                // 处理UP事件
                if (pointerCount > 0) {
                    lastX = eventArray[1]
                    lastY = eventArray[2]
                    action = MotionEvent.ACTION_POINTER_UP
                }
                if (pointerCount != 0 && this.pointerCount - pointerCount == 1) {
                    // 找到抬起的手指ID，并补上它上一次的坐标
                    val missingPointerId = findChangedPointerId(eventArray)
                    // The lifted finger is appended last, so its index equals the remaining count.
                    // Previous {0, 1} and array [1, 10, 20, 0] give 6 or 256 = 262 and an added
                    // triplet for id 1.
                    action = MotionEvent.ACTION_POINTER_UP or (pointerCount shl 8)
                    val newEventArray = FloatArray(eventArray.size + 3)
                    eventArray.forEachIndexed { index, value ->
                        newEventArray[index] = value
                    }
                    newEventArray[eventArray.size] = lastTouchMap[missingPointerId]?.first ?: 0f
                    newEventArray[eventArray.size + 1] = lastTouchMap[missingPointerId]?.second ?: 0f
                    newEventArray[eventArray.size + 2] = missingPointerId.toFloat()
                    pointerCount += 1
                    touchArray = newEventArray

                }
            }
            else -> {}
        }
        // With no fingers listed, this builds one pointer with id 0 at the last recorded position,
        // and the action chosen above is kept.
        if (pointerCount == 0) {
            pointerCount = 1
            touchArray = floatArrayOf(MotionEvent.ACTION_UP.toFloat(), lastX,lastY, 0f)
        }

        val pointerCoordsArray = Array(pointerCount) {
            MotionEvent.PointerCoords()
        }
        val pointerProperties = Array(pointerCount) {
            MotionEvent.PointerProperties()
        }
        // Refilled with unscaled coordinates, so an appended lifted finger still counts as present
        // on the next call.
        lastTouchMap.clear()
        for (i in 1 until touchArray.size step 3) {
            val density = context.resources.displayMetrics.density
            val pointerCoords = MotionEvent.PointerCoords()
            // A value of 100 at density 3 gives 300.5.
            pointerCoords.x = touchArray[i] * density + 0.5f
            pointerCoords.y = touchArray[i + 1] * context.resources.displayMetrics.density + 0.5f
            pointerCoords.pressure = 0.7f
            val index = (i - 1) / 3
            pointerCoordsArray[index] = pointerCoords

            val properties = MotionEvent.PointerProperties()
            val pointerId = touchArray[i + 2].toInt()
            properties.id = pointerId
            properties.toolType = MotionEvent.TOOL_TYPE_FINGER

            pointerProperties[index] = properties
            lastTouchMap[pointerId] = touchArray[i] to touchArray[i + 1]
        }
        this.pointerCount = pointerCount
        this.lastAction = action
        // Down time and event time both come from the current uptime, so each event starts its own
        // gesture timing.
        return MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis() + 1,
            action,
            pointerCount,
            pointerProperties,
            pointerCoordsArray,
            0,
            0,
            0f,
            0f,
            4,
            0,
            InputDevice.SOURCE_TOUCHSCREEN,
            0
        )

    }

}
