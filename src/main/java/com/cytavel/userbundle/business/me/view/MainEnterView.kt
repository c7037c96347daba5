/*
 * Custom RelativeLayout that inflates its own widget layout and shows one grid entry: its main
 * title, plus an avatar image and a badge image loaded through the image loader.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.ext.android.view.ViewUtils
import com.cytavel.imageloader.ImageLoader
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.me.model.entity.GridInfo

class MainEnterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_main_enter_widget, this)
    }

    /**
     * Looks up child views by id on each call, so it relies on the layout inflated in init.
     */
    fun bindData(info: GridInfo) {
        findViewById<TextView>(R.id.tv_main_name).text = info.mainTitle
        ImageLoader.load(findViewById<ImageView>(R.id.iv_main_avatar), info.logoPath)
        ImageLoader.load(findViewById<ImageView>(R.id.iv_main_badge), info.scriptUrl)
    }

    /**
     * Hides only the badge; the name and avatar stay visible.
     */
    fun dismiss() {
        ViewUtils.hide(findViewById<ImageView>(R.id.iv_main_badge))
    }
}
