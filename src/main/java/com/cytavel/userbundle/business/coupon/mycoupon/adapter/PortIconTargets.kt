package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.rentcar.R
import kotlin.jvm.internal.Ref

/**
 * The loaded port icon (Alipay only, WeChat only) of a coupon row of CouponAdapterV2: kept in the
 * row's drawable holder and shown at the end of its title, at the icon's own size, unless the row
 * has since been bound to another item.
 */
private fun showPortIcon(holder: Ref.ObjectRef<Drawable?>, view: View, resource: Bitmap, boundTag: Any?) {
    if (view.tag !== boundTag) return
    val drawable = BitmapDrawable(view.resources, resource)
    drawable.bounds = Rect(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    holder.element = drawable
    view.findViewById<TextView>(R.id.title)?.setCompoundDrawables(null, null, drawable, null)
}

class AliPortTarget(
    private val holder: Ref.ObjectRef<Drawable?>,
    private val adapter: CouponAdapterV2,
    private val view: View
) : SimpleTarget<Bitmap>() {
    private val boundTag = view.tag

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) =
        showPortIcon(holder, view, resource, boundTag)
}

class WechatPortTarget(
    private val holder: Ref.ObjectRef<Drawable?>,
    private val adapter: CouponAdapterV2,
    private val view: View
) : SimpleTarget<Bitmap>() {
    private val boundTag = view.tag

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) =
        showPortIcon(holder, view, resource, boundTag)
}
