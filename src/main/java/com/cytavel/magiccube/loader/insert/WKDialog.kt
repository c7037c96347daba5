/*
 * An AlertDialog that shows a MagicBoxLayout directly as its content, sized and placed by a
 * LoaderConfig. It is built through create, which sets the lateinit layout before onCreate reads
 * it. onCreate then installs the layout and calls configureWindow, which sizes the window to the
 * width of the layout's first child and applies gravity, dim amount and a transparent background.
 * Show is skipped when the activity is no longer alive.
 */
package com.cytavel.magiccube.loader.insert

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.utils.isActivityAlive
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.widget.MagicBoxLayout

class WKDialog(
    context: Activity,
    private val params: LoaderConfig,
    themeResId: Int = 0
) :
    AlertDialog(context, themeResId) {

    private lateinit var magicBoxLayout: MagicBoxLayout

    companion object {

        fun create(activity: Activity, magicBoxLayout: MagicBoxLayout, params: LoaderConfig): WKDialog {
            // onCreate reads the layout, so it is set before the dialog is shown.
            return WKDialog(activity, params).apply { this.magicBoxLayout = magicBoxLayout }
        }
    }

    /**
     * 设置窗口属性
     */
    private fun configureWindow() {

        // With no first child or no layout params, the window width falls back to WRAP_CONTENT.
        val magicBoxRootChildView = magicBoxLayout.getChildAt(0)
        val magicBoxRootChildViewWidth =
            if (magicBoxRootChildView != null)
                magicBoxRootChildView.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
            else
                ViewGroup.LayoutParams.WRAP_CONTENT

        setCancelable(params.autoStart)
        setCanceledOnTouchOutside(params.cancelable)

        window?.apply {
            setGravity(params.gravity)
            attributes = attributes.apply {
                // 设置透明度 0~1
                this.dimAmount = params.ratio
                // 设置margin
                this.horizontalMargin = 0f
                this.width = magicBoxRootChildViewWidth
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            // The transparent inset background removes the default dialog frame, so only the
            // layout's own drawing shows.
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        magicBoxLayout.setGravity(params.gravity)
        magicBoxLayout.fitsSystemWindows = true
        setContentView(magicBoxLayout)
        configureWindow()
    }

    override fun show() {
        if (!context.isActivityAlive()) return
        runSafely { super.show() }
    }
}
