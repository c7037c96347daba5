package com.cytavel.vehicle.ui.floatwindow

/**
 * How GlobalFloatWindow shows a floating view: its size, gravity and offset on the screen, where
 * it first stands, its first visibility, the edge it snaps to (0 the nearer side, 1 left, 2 right,
 * 3 no snapping) and the snap animation's length in milliseconds.
 */
interface FloatConfig {
    fun width(): Int
    fun height(): Int
    fun gravity(): Int
    fun offset(): Pair<Int, Int>
    fun initialPosition(): Pair<Int, Int>
    fun initialVisibility(): Int
    fun edgeMode(): Int
    fun animationDuration(): Int
}
