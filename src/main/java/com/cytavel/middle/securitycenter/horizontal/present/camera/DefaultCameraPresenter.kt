/*
 * Applies parsed CameraParam values to the view and supplies screen-relative positions for a
 * preview overlay for shot types "1" to "5". bindParams sets visibility from the type first, then
 * lets explicit showFrame and showAlbum values override it. It also stores the mode fields that
 * the inherited size getters read. Subclasses can change the notice through getTipText and the
 * overlay through getPreviewBitmap and getPreviewSize.
 */
package com.cytavel.middle.securitycenter.horizontal.present.camera

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.rentcar.R

open class DefaultCameraPresenter(context: Context, view: CameraPresenterContract.CameraView) : AbstractCameraPresenter(context, view) {

    /**
     * Order matters here. The type-based frame and album visibility is set first, then refreshView
     * runs, and only after that do non-null showFrame and showAlbum override it. Example: type "5"
     * hides the frame, but showFrame "1" turns it back on. An unknown type leaves visibility
     * untouched. notCompress is forced to true on the caller's param object.
     */
    override fun bindParams(params: CameraParam) {
        params.notCompress = true
        type = params.type
        when (params.type) {
            "1" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "2" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "3" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "4" -> {
                view.setFrameVisible(true)
                view.setAlbumVisible(false)
            }
            "5" -> {
                view.setFrameVisible(false)
                view.setAlbumVisible(true)
            }
        }
        view.refreshView()

        view.setNotice(getTipText(params.type))

        layoutMode = params.showFrame
        layoutMode?.apply {
            view.setFrameVisible("1" == this);
        }
        showAlbum = params.showAlbum
        showAlbum?.apply {
            view.setAlbumVisible("1" == this);
        }

        scale = params.cropRatio
    }

    /**
     * The type argument is not used; every type gets the same HTML string resource.
     */
    open fun getTipText(type: String): Spanned {
        return SpannedString.valueOf(Html.fromHtml(getString(R.string.sc_camera_new_car_tip)))
    }

    override fun getPreviewBitmap(): Bitmap? {
        return null
    }

    /**
     * Returns (topMargin, leftMargin), not a width and height; both stay -1 when type is null or
     * not "1" to "5". Example for type "1" with a screen height of 1080 and width of 1920: top =
     * 0.36 * 1080 = 388.8, truncated to 388, and left = 0.555 * 1920 = 1065.6, truncated to 1065.
     */
    override fun getPreviewSize(): Pair<Int, Int> {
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
                    topMargin = (0.182f * getScreenHeight()).toInt()
                    leftMargin = (getScreenWidth() * 0.615f).toInt()
                }
                "4" -> {
                    topMargin = (0.182f * getScreenHeight()).toInt()
                    leftMargin = (getScreenWidth() * 0.261f).toInt()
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
