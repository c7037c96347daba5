package com.cytavel.helloscan

import android.graphics.Bitmap
import android.graphics.Rect

/** A read code: its text, its box on the scan view, the camera picture (when asked for). */
class ScanResult(val value: String) {
    var borderRect: Rect? = null
    var bitmap: Bitmap? = null
}
