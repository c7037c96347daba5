/*
 * Renders a vertical list of icon-and-text rows, one per non-empty OrderContentItem. setItems
 * rebuilds the children from scratch on every call by inflating a fresh row layout for each item.
 * It loads the icon through setUrl with Glide, and hides the icon or the text when that field is
 * empty. Because each row is newly inflated, no visibility state carries over between calls.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.ui.view.ext.ViewUtils
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.orderlist.model.OrderContentItem

// 定义一个叫做`OrderContentView`的自定义View，它继承自`LinearLayout`。
class OrderContentView @JvmOverloads constructor(
        context: Context,

        attrs: AttributeSet? = null,

        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 初始化函数，设置LinearLayout的方向为垂直方向。
    init {
        orientation = LinearLayout.VERTICAL
    }

    // 定义一个函数`setUrl`，用于设置ImageView的图片URL。
    private fun setUrl(imageView: ImageView, url: String, placeHolderResId: Int = -1) {
        // 如果URL的长度为0，那么记录一条日志并直接返回。
        if(url.isEmpty()) {
            // An empty url leaves the ImageView as inflated, with no load request.
            AppLogger.log("ImageViewExtensions", "The image url is null.")
            return
        }

        // 使用Glide库来加载图片。
        val request = Glide.with(imageView.context).load(url)

        // 如果占位图资源ID不为-1，那么设置加载图片时的占位图和错误图。
        if(placeHolderResId != -1) {
            // -1 means no placeholder; setItems never passes one, so failed loads show nothing.
            request.placeholder(placeHolderResId).error(placeHolderResId)
        }

        // 将图片加载到ImageView中。
        request.into(imageView)
    }

    // 定义一个函数`setItems`，用于设置OrderContentView中的项目。
    fun setItems(items: List<OrderContentItem>?) {
        // 清空所有子视图。
        this.removeAllViews()

        // 如果项目列表为null或空，直接返回。
        if (items == null || items.isEmpty()) return

        // 遍历项目列表，为每个项目创建一个视图并添加到OrderContentView中。
        items.forEach {
            // Items reporting isEmpty() get no row at all, so the row count can be smaller than
            // items.size.
            if (!it.isEmpty()) {
                // Inflating with attachToRoot false lets the parent supply LinearLayout params,
                // and addView then attaches the row explicitly.
                val view = LayoutInflater.from(context).inflate(R.layout.user_item_order_content_area, this, false).also { view ->
                    addView(view)
                }

                val ivLabel = view.findViewById<ImageView>(R.id.ivLabel)
                val tvDescribe = view.findViewById<TextView>(R.id.tvDescribe)

                // 如果项目的图标长度大于0，那么显示ivLabel并设置其图片URL。
                if (it.icon.isNotEmpty()) {
                    ViewUtils.visible(ivLabel)
                    setUrl(ivLabel, it.icon)
                } else {
                    ViewUtils.gone(ivLabel)
                }

                // 如果项目的文本长度大于0，那么显示OrderContentView并设置tvDescribe的文本。
                if (it.text.isNotEmpty()) {
                    ViewUtils.visible(this)
                    tvDescribe.text = it.text
                } else {
                    ViewUtils.gone(tvDescribe)
                }
            }
        }
    }
}
