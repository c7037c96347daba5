/*
 * Feeds a carousel with image URLs, each shown in an AdvertImageView of the given ratio with
 * rounded corners. With two or more URLs it reports Int.MAX_VALUE items and maps every adapter
 * position back onto the list with a modulo, so paging never reaches an end. Clicks report the
 * real list index to the CarouselView listener. refreshData replaces the whole list and rebinds
 * everything.
 */
package com.cytavel.advertbundle.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadStrategy

class BannerAdapter(var context: Context, var ratio: Float) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val data = arrayListOf<String>()
    private var onPagerClickListener: CarouselView.OnPagerClickListener? = null

    override fun getItemCount(): Int {
        // Zero or one URL is shown as is, without looping.
        return if (data.size < 2) data.size else Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).apply {
            this.setOnClickListener {
                // position is captured at bind time; e.g. with 3 URLs, position 7 reports index 1.
                onPagerClickListener?.onItemClick(position % data.size)
            }
            val url = data[position % data.size]
            // The corner radius of 12 is fixed for every page.
            val strategy = ImageStrategy.Builder().setCornersRadius(12).build()
            this.loadStrategy(ImageRequest.Builder2(url).setStrategy(strategy).build())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val advertImageView = AdvertImageView(context)
        advertImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        advertImageView.layoutParams =
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        // Each page keeps the adapter's ratio with width as the reference edge, so its height
        // follows the width the pager gives it.
        advertImageView.setRatio(ratio)
        return object : RecyclerView.ViewHolder(advertImageView) {}
    }

    fun refreshData(list: ArrayList<String>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setonPagerClickListener(onPagerClickListener: CarouselView.OnPagerClickListener?) {
        this.onPagerClickListener = onPagerClickListener
    }
}
