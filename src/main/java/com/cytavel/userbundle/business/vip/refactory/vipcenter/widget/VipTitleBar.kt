/*
 * Inflates a title bar with a back button and a rule text. Back calls finish on the view's
 * context, so that context must be an Activity or the cast throws. Tapping the rule text first
 * notifies ruleClickListener, then opens url through ImageLoader.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.rentcar.R

class VipTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var ruleClickListener: View.OnClickListener? = null
    val url: String = "https://m.vipapp.example/mf/spa/u_aexekj/latest/" +
            "MA2204193038743581755965440.html?activityCode=MA2204193038743581755965440"

    init {
        LayoutInflater.from(context).inflate(R.layout.vip_view_title_bar, this as ViewGroup)
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            (context as Activity).finish()
        }
        /**
         * 规则说明
         * */
        findViewById<TextView>(R.id.ruleTv).setOnClickListener {
            ruleClickListener?.onClick(it)
            //跳转到h5规则说明
            ImageLoader.with(context).url(url).start()
        }
    }

    /**
     * Uses the platform's status_bar_height dimension as top padding, or 0 when the identifier
     * lookup returns 0. Left, right and bottom padding are reset to 0 each call.
     */
    fun setPaddingTop(){
        val result: Int
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        result = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
        setPadding(
            0,
            result,
            0,
            0
        )
    }
}
