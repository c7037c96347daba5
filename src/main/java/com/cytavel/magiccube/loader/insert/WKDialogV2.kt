/*
 * An AlertDialog with a full-screen style that fills the window and places a MagicBoxLayout inside
 * a FrameLayout root at the configured gravity. create sets the lateinit layout. onCreate detaches
 * the layout from any earlier parent, wraps it in the root, then calls configureWindow to force a
 * centred match-parent window with dim and a transparent background. When the config is
 * cancelable, taps on the root outside the layout dismiss the dialog, while the layout's own no-op
 * click listener absorbs taps on the content.
 */
package com.cytavel.magiccube.loader.insert

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.cytavel.magiccube.loader.LoaderConfig
import com.cytavel.magiccube.utils.isActivityAlive
import com.cytavel.magiccube.utils.isImmersiveDisabled
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.rentcar.R

class WKDialogV2(context: Activity, private val params: LoaderConfig, themeResId: Int = 0) :
    AlertDialog(context, themeResId) {

    private lateinit var magicBoxLayout: MagicBoxLayout

    companion object Factory {

        fun create(
            activity: Activity,
            magicBoxLayout: MagicBoxLayout,
            params: LoaderConfig
        ): WKDialogV2 {
            return WKDialogV2(activity, params, R.style.MagicBox_FullscreenDialogStyle).apply {
                this.magicBoxLayout = magicBoxLayout
            }
        }
    }

    /**
     * 设置窗口属性
     */
    private fun configureWindow() {

        setCancelable(params.autoStart)
        setCanceledOnTouchOutside(params.cancelable)

        window?.apply {
            setGravity(Gravity.CENTER)
            attributes = attributes.apply {
                // 设置透明度 0~1
                this.dimAmount = params.ratio
                // 设置margin
                this.horizontalMargin = 0f
                this.verticalMargin = 0f
                // A match-parent size lets root cover the whole screen, so every area outside the
                // layout counts as background.
                this.width = WindowManager.LayoutParams.MATCH_PARENT
                this.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 0))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        super.onCreate(savedInstanceState)

        // Drawing system bar backgrounds needs API 21 and is skipped when immersive mode is
        // disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isImmersiveDisabled()) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // A view can have only one parent, so the layout is removed from any earlier parent before
        // root adds it.
        val root = FrameLayout(context)
        (magicBoxLayout.parent as? ViewGroup)?.removeView(magicBoxLayout)
        // The layout takes its first child's width and height, each falling back to WRAP_CONTENT
        // when the child or its params are missing.
        val magicBoxRootChildView = magicBoxLayout.getChildAt(0)
        magicBoxLayout.setOnClickListener(::ignoreClick)
        root.addView(
            magicBoxLayout,
            FrameLayout.LayoutParams(
                magicBoxRootChildView?.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
                magicBoxRootChildView?.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = params.gravity
            }
        )
        setContentView(root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (params.cancelable) {
            // The window fills the screen, so no touch lands outside it, and only this listener
            // closes the dialog on a background tap.
            root.setOnClickListener(this::onBackgroundClick)
        }
        configureWindow()
    }

    /**
     * 消费内容区域的点击，避免触发背景点击关闭
     */
    private fun ignoreClick(view: View) {

    }

    private fun onBackgroundClick(view: View) {
        dismiss()
    }

    override fun show() {
        if (!context.isActivityAlive()) return
        runSafely { super.show() }
    }
}
