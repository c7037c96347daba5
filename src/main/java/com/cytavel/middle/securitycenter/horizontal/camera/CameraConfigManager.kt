/*
 * Picks camera preview, picture and video sizes close to a requested surface size, applies them to
 * a legacy Camera, and works out a display rotation. configure is the entry point. It turns the
 * requested size into landscape and asks three nearest-size searches for the closest supported
 * preview, picture and video sizes. It writes the preview and picture sizes into the camera
 * parameters and keeps the preview and video choices in fields. getCameraResolution and
 * getVideoSize only return what the last configure stored, so both give null before it has run;
 * VideoRecorder reads getVideoSize when it prepares a recording.
 */
package com.cytavel.middle.securitycenter.horizontal.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import com.cytavel.publicbundle.log.LogUtils
import java.util.regex.Pattern
import kotlin.math.abs

/**
 * 摄像头参数配置
 */
class CameraConfigManager {

    companion object {
        /**
         * Splits the comma-separated size list held in the raw preview-size parameter string.
         */
        private val COMMA_PATTERN = Pattern.compile(",")
    }

    /**
     * Changed only when configure finds a supported video size; otherwise it keeps its previous
     * value, null at first.
     */
    private var videoSize: Point? = null
    private var previewSize: Point? = null

    /**
     * Tries the plural key, then the singular one, and searches whichever string is found. This
     * never returns null: when no key exists or no entry parses, the screen size itself is used,
     * rounded down.
     */
    private fun findPreviewSize(parameters: Camera.Parameters, screen: Point): Point {
        var supportedPreviewSizes = parameters["preview-size-values"]
        if (supportedPreviewSizes == null) {
            supportedPreviewSizes = parameters["preview-size-value"]
        }

        var preferPreviewSize: Point? = null
        if (supportedPreviewSizes != null) {
            preferPreviewSize = parsePreviewSize(supportedPreviewSizes, screen)
        }

        if (preferPreviewSize == null) {
            // Shifting right and then left by 3 clears the low three bits, rounding down to a
            // multiple of 8: 1283x721 becomes 1280x720.
            preferPreviewSize = Point(screen.x shr 3 shl 3, screen.y shr 3 shl 3)
        }

        return preferPreviewSize
    }

    /**
     * Scores each "WxH" entry by |W - screen.x| + |H - screen.y|. An exact match ends the scan;
     * otherwise the lowest score wins, and a tie keeps the earlier entry. Example for screen
     * 1280x720: 1280x768 scores 48 and 1920x1080 scores 1000, so 1280x768 is kept.
     */
    private fun parsePreviewSize(previewSizeValueString: CharSequence, screen: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Int.MAX_VALUE
        for (previewSizeValue in COMMA_PATTERN.split(previewSizeValueString)) {
            var currentX = 0
            var currentY = 0
            var parsedSize = false
            val trimmed = previewSizeValue.trim()
            // Only an entry containing 'x' is parsed; an entry without it, or with a non-numeric
            // side, is logged and skipped.
            trimmed.indexOf('x').takeIf { it >= 0 }?.let {
                try {
                    currentX = trimmed.substring(0, it).toInt()
                    currentY = trimmed.substring(it + 1).toInt()
                    parsedSize = true
                } catch (nfe: NumberFormatException) {
                    parsedSize = false
                }
            }

            if (!parsedSize) {
                LogUtils.logInfoWithTag("CameraConfigManager", "Bad preview-size: $trimmed")
                continue
            }

            val newX = abs(currentX - screen.x) + abs(currentY - screen.y)
            if (newX == 0) {
                bestX = currentX
                bestY = currentY
                break
            } else if (newX < diff) {
                bestX = currentX
                bestY = currentY
                diff = newX
            }

        }

        // If no entry parsed to positive sides, both stay 0 and null is returned, so
        // findPreviewSize falls back to the rounded screen size.
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Uses the same distance rule on picture sizes. An empty list gives null, and configure then
     * leaves the picture size as it was.
     */
    private fun findClosestSize(rawSupportedSizes: List<Camera.Size>, screenResolution: Point): Point? {
        var bestX = 0
        var bestY = 0
        var diff = Int.MAX_VALUE
        for (size in rawSupportedSizes) {
            val newX = size.width
            val newY = size.height
            val newDiff = abs(newX - screenResolution.x) + abs(newY - screenResolution.y)
            if (newDiff == 0) {
                bestX = newX
                bestY = newY
                break
            } else if (newDiff < diff) {
                bestX = newX
                bestY = newY
                diff = newDiff
            }
        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null
    }

    /**
     * Uses the same distance rule on video sizes, but also accepts a null list; a null or empty
     * list gives null.
     */
    private fun findClosestValidSize(supportedSizes: List<Camera.Size>?, screenResolution: Point): Point? {
        var supportedVideoSizes = supportedSizes
        if (supportedVideoSizes == null || supportedVideoSizes.isEmpty()) {
            return null
        }
        var bestX = 0
        var bestY = 0
        var diff = Int.MAX_VALUE

        for (size in supportedVideoSizes) {
            val newDiff = abs(size.width - screenResolution.x) + abs(size.height - screenResolution.y)
            if (newDiff == 0) {
                bestX = size.width
                bestY = size.height
                break
            } else if (newDiff < diff) {
                bestX = size.width
                bestY = size.height
                diff = newDiff
            }
        }
        return if (bestX > 0 && bestY > 0) {
            Point(bestX, bestY)
        } else null

    }

    fun getVideoSize(): Point? {
        return videoSize
    }

    /** The preview size configure chose (null before it ran). */
    fun getCameraResolution(): Point? {
        return previewSize
    }

    /**
     * Maps the display rotation to 0, 90, 180 or 270 degrees and combines it with the orientation
     * and facing fields of info. Back-facing example: orientation 90 at rotation 0 gives (90 - 0 +
     * 360) % 360 = 90. Front-facing example: orientation 270 at rotation 90 gives (270 + 90) % 360
     * = 0, then (360 - 0) % 360 = 0.
     */
    @SuppressLint("NewApi")
    fun setCameraDisplayOrientation(activity: Activity, camera: Camera) {
        val info = Camera.CameraInfo()
        val rotation = activity.windowManager.defaultDisplay
                .rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360
            // This second step undoes the mirroring of a front-camera preview.
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }


    /**
     * Needs an open camera. The parameters are read once, changed, and written back in one
     * assignment at the end, so no change takes effect before that write.
     */
    fun configure(camera: Camera, width: Int, height: Int) {
        val parameters = camera.parameters
        // The continuous-picture focus mode is set only when the camera lists it; otherwise the
        // focus mode stays as it was.
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        val currentResolution = Point()
        // The longer side always goes to x, so a portrait request of 720x1280 is matched as
        // 1280x720.
        if (width > height) {
            currentResolution.x = width
            currentResolution.y = height
        } else {
            currentResolution.y = width
            currentResolution.x = height
        }
        var preferPreviewSize = findPreviewSize(parameters, currentResolution)
        parameters.setPreviewSize(preferPreviewSize.x, preferPreviewSize.y)
        previewSize = preferPreviewSize
        //拍照
        val pictureSizes = parameters.supportedPictureSizes
        findClosestSize(pictureSizes, currentResolution)?.let {
            parameters.setPictureSize(it.x, it.y)
        }
        //视频
        findClosestValidSize(parameters.supportedVideoSizes, currentResolution)?.let {
            videoSize = it
        }


        // This write applies the focus mode, preview size and picture size together. The video
        // size is only kept in the field, for VideoRecorder to read.
        camera.parameters = parameters

    }
}
