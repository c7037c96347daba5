package com.cytavel.helloscan

import android.graphics.Bitmap

/** A code was read (HelloScanView's first code's text). */
interface ScanSuccessListener {
    fun onSuccess(result: String)
}

/** A code was read, with the camera picture it was read from (when the view returns pictures). */
interface OnScanSuccessResultWithBitmap : ScanSuccessListener {
    fun onSuccess(result: String, bitmap: Bitmap?)
}

/** The scan could not run: the scanner's error code (1: no camera permission). */
interface ScanErrorListener {
    fun onError(errorCode: Int)
}

/** The camera permission's outcome. */
interface PermissionListener {
    fun onGranted()
    fun onDenied()
}

/** The torch went on or off. */
interface ScanLightListener {
    fun onLightChanged(isOpen: Boolean)
}

/** The scan is ready, then how long (ms) it took to read a code. */
interface ScanSpeedListener {
    fun onReady()
    fun onSpeed(ms: Long)
}

/** A marked code was tapped: its text. */
interface ResultClickListener {
    fun onResultClick(result: String)
}
