/*
 * Presents web content as a pop-up over a transparent full-screen window, with the content
 * container sized and top-rounded from intent extras. Tapping the close icon or the surrounding
 * root ends the activity, which plays a dialog-style enter animation and a matching exit
 * animation.
 */
package com.cytavel.allpay.base.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.allpay.utils.ActivityUtils
import com.cytavel.rentcar.R

class CommonWebPopActivity : CommonBaseWebActivity() {
    companion object

    private var corner: Float = -1f

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityUtils.beforeCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        // A missing or negative cornerRadius extra falls back to 12, so corner is never negative
        // below.
        corner = intent.getFloatExtra("cornerRadius", -1f)
        if (corner < 0) {
            corner = 12f
        }
        window.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp

        findViewById<RelativeLayout>(R.id.rootView).setBackgroundResource(android.R.color.transparent)

        overridePendingTransition(com.cytavel.hellobikeatlas.R.anim.pay_base_dialog_enter, 0)

        // A missing or non-positive containerHeight makes the container fill the screen; a value
        // such as 600 sets its height to 600 pixels.
        val height = intent?.getIntExtra("containerHeight", 0) ?: 0
        if (height <= 0) {
            findViewById<LinearLayout>(R.id.container_layer).layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        } else {
            findViewById<LinearLayout>(R.id.container_layer).layoutParams.height = height
        }
        // 12 reuses the prepared drawable resource; any other value builds one at runtime whose
        // radii pairs run top-left, top-right, bottom-right, bottom-left, so 20 rounds only the
        // two top corners by 20 pixels.
        if (corner == 12f) {
            findViewById<LinearLayout>(R.id.container_layer).setBackgroundResource(R.drawable.all_pay_shape_f7f9fa_radius_12)
        } else {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor("#f7f9fa"))
            gradientDrawable.cornerRadii = floatArrayOf(corner, corner,corner, corner, 0f, 0f, 0f, 0f)
            findViewById<LinearLayout>(R.id.container_layer).background = gradientDrawable
        }
        findViewById<ImageView>(R.id.backIv).visibility = View.GONE
        findViewById<ImageView>(R.id.closeIv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rootView).setOnClickListener {
            finish()
        }
    }

    /**
     * The exit animation is set after super.finish() so it applies to this closing transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.cytavel.hellobikeatlas.R.anim.pay_base_dialog_exit)

    }
}
