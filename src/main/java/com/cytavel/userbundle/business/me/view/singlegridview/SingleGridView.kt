/*
 * Shows HeaderFunctionInfo entries in one horizontal row, each cell with an icon, a title, a red
 * dot and a shimmer effect. Until setData is called, three default entries are bound. setData
 * replaces the list and rebinds every cell, and the adapter reads the outer list at bind time. A
 * tap reports the cell's position and clears that entry's dot and shimmer flags on the data object
 * itself, so later binds keep them off.
 */
package com.cytavel.userbundle.business.me.view.singlegridview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.view.shimmer.ShimmerLayout
import com.cytavel.userbundle.utils.RedDotHelper

class SingleGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Three default entries are shown until setData supplies real data.
     */
    private var dataList: List<HeaderFunctionInfo>? = listOf(HeaderFunctionInfo(), HeaderFunctionInfo(), HeaderFunctionInfo())
    private var innerAdapter = InnerAdapter()
    var onSingleLineItemClickListener: ((Int) -> Unit)? = null

    init {
        adapter = innerAdapter
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                // Only a 5dp right gap, added after every item including the last.
                outRect.set(0, 0, DensityUtil.dp2px(context, 5f), 0)
            }
        })
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    }

    fun setData(list: List<HeaderFunctionInfo>) {
        this.dataList = list
        innerAdapter.notifyDataSetChanged()
    }

    inner class InnerViewHolder(var view: View) : ViewHolder(view) {
        lateinit var image: ImageView
        lateinit var title: TextView
        lateinit var dot: View
        var shimmerView: ShimmerLayout

        init {
            image = itemView.findViewById(R.id.iv_item_image)
            title = itemView.findViewById(R.id.tv_item_text)
            dot = itemView.findViewById(R.id.red_dot)
            shimmerView = itemView.findViewById(R.id.shimmer_view)
            // The holder is not recyclable, so each position keeps its own holder and views.
            setIsRecyclable(false)
        }
    }

    inner class InnerAdapter : Adapter<InnerViewHolder>() {

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            // get throws if position is past the end of the list; a null list gives a count of
            // zero.
            dataList?.get(position)?.let { info ->
                holder.title.text = info.text.orEmpty()
                if (info.iconUrl.isNullOrEmpty()) {
                    // A null or empty iconUrl falls back to a local drawable.
                    ImageLoader2.loadImageRes(R.drawable.user_shape_me_grid_bg, holder.image)
                } else {
                    ImageLoader2.loadImage(info.iconUrl.orEmpty(), holder.image)
                }
                RedDotHelper.setVisible(holder.dot, info.dot)
                holder.itemView.setOnClickListener {
                    RedDotHelper.hide(holder.dot)
                    // Passes the position captured at bind time. The callback runs before the
                    // flags are cleared, so it still sees the old dot and shimmerAnim values.
                    onSingleLineItemClickListener?.invoke(position)
                    info.dot = false
                    // The running shimmer is not stopped here; it stops on the next bind, when
                    // this flag is read.
                    info.shimmerAnim = false
                }
                // Checked on every bind, so a cell whose flag was cleared stops shimmering when it
                // is rebound.
                if (info.shimmerAnim) {
                    holder.shimmerView.startShimmerAnimation()
                } else {
                    holder.shimmerView.stopShimmerAnimation()
                }
            }
        }

        override fun getItemCount() = dataList?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(LayoutInflater.from(context).inflate(R.layout.user_view_item_single_grid, parent, false))
        }

    }
}
