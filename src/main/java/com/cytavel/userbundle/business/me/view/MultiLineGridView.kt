/*
 * Shows a list of GridInfo entries as a four-column grid with vertical scrolling turned off, each
 * cell holding an image, a title and an optional badge image. setData swaps in a new list and
 * rebinds every cell; the inner adapter reads the outer dataList at bind time rather than keeping
 * its own copy. A tap on a cell hides its badge and passes the entry to onItemClickListener. Each
 * bound cell also registers an exposure listener that sends a tracking event labelled with
 * multiType and the entry's title.
 */
package com.cytavel.userbundle.business.me.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.expose.ExposeUtil
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.publicbundle.utils.DensityUtil
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.utils.ViewUtils
import com.cytavel.userbundle.business.me.model.entity.GridInfo

class MultiLineGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Nullable on purpose: getItemCount treats null as zero items. It starts as an empty list.
     */
    private var dataList: List<GridInfo>? = listOf()
    var onItemClickListener: ((GridInfo) -> Unit)? = null
    private var innerAdapter = InnerAdapter()
    /**
     * Read when an exposure fires, not at bind time, so changing it affects later events from
     * cells that are already bound.
     */
    var multiType = "recommendation"

    init {
        adapter = innerAdapter
        // Cells fill rows of four, e.g. 10 entries give rows of 4, 4 and 2.
        layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean = false
        }
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every cell gets a 9dp top gap, first row included; the other sides keep what
                // super set, which is zero for the base ItemDecoration.
                outRect.top = DensityUtil.dp2px(this@MultiLineGridView.context, 9f)
            }
        })
    }

    /**
     * Keeps the caller's list reference, so later changes to that list appear on the next rebind.
     */
    fun setData(list: List<GridInfo>) {
        this.dataList = list
        innerAdapter.notifyDataSetChanged()
    }

    inner class InnerViewHolder(var view: View) : ViewHolder(view) {
        lateinit var image: ImageView
        lateinit var title: TextView
        lateinit var script: ImageView

        init {
            // Marks the holder as not recyclable, so RecyclerView will not reuse it for another
            // position.
            setIsRecyclable(false)
            image = itemView.findViewById(R.id.iv_item_image)
            title = itemView.findViewById(R.id.tv_item_text)
            script = itemView.findViewById(R.id.iv_script)
        }
    }

    inner class InnerAdapter : Adapter<InnerViewHolder>() {

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            // get throws if position is past the end of the list. A null list gives a count of
            // zero, so nothing is bound.
            dataList?.get(position)?.let { info ->
                holder.title.text = info.mainTitle.orEmpty()
                ImageLoader2.loadImage(info.logoPath.orEmpty(), holder.image)
                // The badge is shown only for a non-empty scriptUrl and is hidden otherwise.
                if (info.scriptUrl.isNullOrEmpty()) {
                    ViewUtils.gone(holder.script)
                } else {
                    ViewUtils.visible(holder.script)
                    ImageLoader2.loadImage(info.scriptUrl.orEmpty(), holder.script)
                }
                holder.itemView.setOnClickListener {
                    // The badge is hidden only on screen; it comes back on the next bind if
                    // scriptUrl is still set.
                    ViewUtils.gone(holder.script)
                    onItemClickListener?.invoke(info)
                }
                // The callback's argument goes through toInt() into the event, and the entry's
                // title is attached as ItemName.
                ExposeUtil.getExposeTarget(holder.itemView)?.setExposeListener {
                    val data = ExposeEvent("platform", "app_myAccount", multiType, multiType, it.toInt())
                    data.putBusinessInfo("ItemName", info.mainTitle)
                    UbtTracker.getInstance().trackExpose(data)
                }
            }
        }

        override fun getItemCount() = dataList?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            return InnerViewHolder(LayoutInflater.from(context).inflate(R.layout.user_view_item_multi_grid, parent, false))
        }

    }
}
