/*
 * Builds a vertical stack of order rows from one of three item lists, inflating one child layout
 * per item and hiding its icon or text views when the matching field is null or empty. Every bind
 * method first removes all existing children, so each call fully replaces the previous rows. Icons
 * load from URLs through the image loader extension.
 */
package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.business.order.model.child.NewOrderContentItem
import com.cytavel.business.order.model.child.StandEntity
import com.cytavel.business.order.model.myorder.OrderItem
import com.cytavel.extension.ui.view.gone
import com.cytavel.extension.ui.view.visible
import com.cytavel.imageloader.loadUrl as loadImage
import com.cytavel.rentcar.R

/**
 * 订单信息展示item
 *
 */
class OrderContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /**
     * A null list leaves the view with no children; items whose isEmpty() is true are skipped, so
     * a list of three with one empty item yields two rows.
     */
    fun setItems(list: List<OrderItem>?) {
        removeAllViews()
        if (list == null) return

        list.forEach {
            if (!it.isEmpty()) {
                // Inflated with the parent for layout params but not attached, then added
                // explicitly so the row can be configured after it is in the view tree.
                val root = LayoutInflater.from(context).inflate(R.layout.order_item_content_area, this, false)
                addView(root)

                val ivLabel = root.findViewById<ImageView>(R.id.ivLabel)
                val tvDescription = root.findViewById<TextView>(R.id.tvDescribe)

                // Freshly inflated rows start with default visibility, so only the hide case must
                // be set; the visible() call covers an icon that is present.
                if (it.icon.isNullOrEmpty()) {
                    ivLabel.gone()
                } else {
                    ivLabel.visible()
                    it.icon?.let {iconUrl ->
                        ivLabel.loadImage(iconUrl)
                    }
                }

                if (it.content.isNullOrEmpty()) {
                    tvDescription.gone()
                } else {
                    visible()
                    tvDescription.text = it.content
                }
            }
        }
    }

    /**
     * Unlike the other two binders, no entries are filtered out: each StandEntity gets a row from
     * the newer layout, even if all its fields are empty.
     */
    fun bindStandList(list: ArrayList<StandEntity>?) {
        removeAllViews()
        if (list.isNullOrEmpty()) return

        list.forEach {
            val root = LayoutInflater.from(context).inflate(R.layout.order_item_content_area_new, this, false)
            addView(root)

            val ivLabel = root.findViewById<ImageView>(R.id.ivLabel)
            if (it.icon.isNullOrEmpty()) {
                ivLabel.gone()
            } else {
                ivLabel.visible()
                ivLabel.loadImage(it.icon)
            }

            // A present left item fills tvLeft through its own bindTextView; a null left item
            // hides tvLeft instead. The right side below follows the same rule.
            it.left?.let { leftItem ->
                val tvLeft = root.findViewById<TextView>(R.id.tvLeft)
                leftItem.bindTextView(tvLeft)
            } ?: run {
                val tvLeft = root.findViewById<TextView>(R.id.tvLeft)
                tvLeft.gone()
            }

            it.right?.let { rightItem ->
                val tvRight = root.findViewById<TextView>(R.id.tvRight)
                rightItem.bindTextView(tvRight)
            } ?: run {
                val tvRight = root.findViewById<TextView>(R.id.tvRight)
                tvRight.gone()
            }
        }
    }

    /**
     * Same row building as setItems, but for NewOrderContentItem, reading its text field rather
     * than content; a null or empty list returns right after clearing.
     */
    fun setNewItems(list: List<NewOrderContentItem>?) {
        removeAllViews()
        if (list.isNullOrEmpty()) return

        list.forEach {
            if (!it.isEmpty()) {
                val root = LayoutInflater.from(context).inflate(R.layout.order_item_content_area, this, false)
                addView(root)

                val ivLabel = root.findViewById<ImageView>(R.id.ivLabel)
                val tvDescribe = root.findViewById<TextView>(R.id.tvDescribe)

                if (it.icon.isNullOrEmpty()) {
                    ivLabel.gone()
                } else {
                    ivLabel.visible()
                    it.icon?.let { iconUrl ->
                        ivLabel.loadImage(iconUrl)
                    }
                }

                if (it.text.isNullOrEmpty()) {
                    tvDescribe.gone()
                } else {
                    visible()
                    tvDescribe.text = it.text
                }
            }
        }
    }

}
