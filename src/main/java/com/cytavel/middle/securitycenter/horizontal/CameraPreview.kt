/*
 * Shows the camera preview on a transparent surface by passing the surface holder to the shared
 * CameraManager2 instance. The requested width and height are fixed when the view is built and
 * passed unchanged to every preview start. Destroying the surface releases the camera.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceHolder
import android.view.SurfaceView

import com.cytavel.middle.securitycenter.horizontal.camera.CameraManager2

/**
 * SurfaceView that starts the camera preview when the surface changes
 * and releases the camera when the surface is destroyed.
 */
@Suppress("DEPRECATION")
class CameraPreview(
    context: Context,
    expectWidth: Int,
    expectHeight: Int,
    expectLeftMargin: Int
) : SurfaceView(context), SurfaceHolder.Callback {

    private val previewWidth = expectWidth
    private val previewHeight = expectHeight
    private val previewLeftMargin = expectLeftMargin

    init {
        holder.setFormat(PixelFormat.TRANSPARENT)
        // The push-buffers type is deprecated and ignored on newer Android versions, which is why
        // the class suppresses deprecation warnings.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        // Runs on each size or format change, so this call can happen more than once. The
        // surface's own w and h are ignored in favour of the requested preview size.
        CameraManager2.instance.startPreview(context, holder, previewWidth, previewHeight)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        CameraManager2.instance.releaseCamera()
    }

}
