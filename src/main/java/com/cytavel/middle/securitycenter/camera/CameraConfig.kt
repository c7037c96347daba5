package com.cytavel.middle.securitycenter.camera

import android.graphics.Point

/**
 * The sizes the vehicle verification's recording works with, in the camera sensor's landscape
 * orientation: the preview's (chosen when the camera opens) and the recorded video's (played back).
 */
object CameraConfig {
    private var previewSize = Point(1280, 720)
    private var playbackSize = Point(1280, 720)

    fun getPreviewSize(): Point = Point(previewSize)

    fun getPlaybackSize(): Point = Point(playbackSize)

    internal fun setPreviewSize(size: Point) {
        previewSize = Point(size)
    }

    internal fun setPlaybackSize(size: Point) {
        playbackSize = Point(size)
    }
}
