/*
 * Extension properties that turn Int or Float dp and sp values into pixels, and read screen sizes
 * for activities and fragments, all by delegating to DensityUtil.
 */
package com.cytavel.security.widget

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * dp
 */
val Int.dp: Int
    get() {
        // Int is widened to Float so both overloads share the same rounding in dp2px.
        return DensityUtil.dp2px(this.toFloat())
    }

val Float.dp: Int
    get() {
        return DensityUtil.dp2px(this)
    }

/**
 * sp
 */
val Int.sp: Int
    get() {
        return DensityUtil.sp2px(this.toFloat())
    }

val Float.sp: Int
    get() {
        return DensityUtil.sp2px(this)
    }

val AppCompatActivity.screenHeight: Int
    get() {
        return DensityUtil.getScreenHeight(applicationContext)
    }

val Fragment.screenHeight: Int
    get() {
        // requireContext throws if the fragment is not attached, so read this only between attach
        // and detach.
        return DensityUtil.getScreenHeight(requireContext())
    }

val AppCompatActivity.screenWidth: Int
    get() {
        return DensityUtil.getScreenWidth(applicationContext)
    }

val Fragment.screenWidth: Int
    get() {
        return DensityUtil.getScreenWidth(requireContext())
    }
