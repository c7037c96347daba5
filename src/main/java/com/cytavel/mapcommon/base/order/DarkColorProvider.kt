/*
 * Parses one opaque dark ARGB color once, on first read, for shared use.
 */
package com.cytavel.mapcommon.base.order

import android.graphics.Color

internal val mColorFF242729: Int by lazy { Color.parseColor("#FF242729") }
