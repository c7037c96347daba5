/*
 * Variant of DefaultCameraPresenter with a preview-specific camera size and notice text taken from
 * the parsed params. Its overlay positions for types "3" and "4" are anchored to the camera area
 * rather than to the screen. bindParams keeps its own copy of the params before delegating,
 * because the base bindParams calls getTipText during binding.
 */
package com.cytavel.middle.securitycenter.horizontal.present.camera

import android.content.Context
import android.text.Spanned
import com.blankj.utilcode.util.ScreenUtils
import com.cytavel.middle.securitycenter.horizontal.text.ShootTextFormatter
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.vehicle.ui.utils.getDp

class PreviewCameraPresenter(context: Context, view: CameraPresenterContract.CameraView) : DefaultCameraPresenter(context, view) {

    private var cameraParam2: CameraParam? = null

    /**
     * Assigning cameraParam2 before super.bindParams is required. The super call runs
     * setNotice(getTipText(...)), which reads cameraParam2 and would otherwise fall back to the
     * built-in text.
     */
    override fun bindParams(params: CameraParam) {
        cameraParam2 = params
        super.bindParams(params)
    }

    override fun getCameraWidth(): Int {
        // Scales the screen height by getDp(464) / getDp(812).
        return ((ScreenUtils.getScreenHeight().toDouble() / getDp(812) * getDp(464)).toInt())
    }

    /**
     * Unlike getCameraWidth, this uses the presenter's getScreenHeight (DensityUtils) rather than
     * ScreenUtils, scaled by getDp(281) / getDp(375).
     */
    override fun getCameraHeight(): Int {
        return ((getScreenHeight().toDouble() / getDp(375) * getDp(281)).toInt())
    }

    /**
     * Uses previewNotice when present and a built-in prompt otherwise; both go through
     * ShootTextFormatter.buildSpannable.
     */
    override fun getTipText(type: String): Spanned {
        return cameraParam2?.previewNotice?.let { ShootTextFormatter.buildSpannable(it) }
                ?: ShootTextFormatter.buildSpannable("请从车辆<后方>拍摄，确保<车牌号>清晰可见")
    }

    /**
     * For type "3", the overlay's right edge sits 25 dp inside the right edge of the horizontally
     * centred camera area, so its left edge subtracts the bitmap width (0 when getPreviewBitmap
     * returns null). Example: with a screen of 1920 and a camera of 1000, left = 920 / 2 + 1000 -
     * getDp(25) - width = 1460 - getDp(25) - width. Type "4" sits 24 dp inside the left edge.
     */
    override fun getPreviewSize(): Pair<Int, Int> {
        val bitmap = getPreviewBitmap()
        val width = bitmap?.width ?: 0
        var leftMargin = -1
        var topMargin = -1
        type?.apply {
            when (type) {
                "1" -> {
                    topMargin = (0.36f * getScreenHeight()).toInt()
                    leftMargin = (getScreenWidth() * 0.555f).toInt()
                }

                "2" -> {
                    topMargin = (0.523f * getScreenHeight()).toInt()
                    leftMargin = (getScreenWidth() * 0.262f).toInt()
                }
                "3" -> {
                    topMargin = getDp(50)
                    leftMargin = (getScreenWidth()-getCameraWidth())/2 +getCameraWidth()- getDp(25)-width
                }
                "4" -> {
                    topMargin = getDp(50)
                    leftMargin = (getScreenWidth()-getCameraWidth())/2 + getDp(24)
                }

                "5" -> {
                    topMargin = (0.136f * getScreenHeight()).toInt()
                    leftMargin = (getScreenWidth() * 0.161f).toInt()
                }
            }
        }
        return Pair<Int, Int>(topMargin, leftMargin)
    }
}
