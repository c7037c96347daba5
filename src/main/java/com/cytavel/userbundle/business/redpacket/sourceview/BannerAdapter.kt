/*
 * Feeds image URLs to a RecyclerView banner. updateItems replaces the list, and each bound
 * position maps back to a real item by modulo, so two or more items scroll almost without end.
 * Each page is an AdvertImageView loaded with rounded corners and a default image, and a tap
 * reports the real index to the optional listener.
 */
package com.cytavel.userbundle.business.redpacket.sourceview

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.rentcar.R

class BannerAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<String>()

    var listener: RedPacketSourceView.OnPagerClickListener? = null

    /**
     * Copies the given entries, so later changes to the caller's list do not reach the adapter
     * until it is called again.
     */
    fun updateItems(list: ArrayList<String>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    // Two or more items scroll endlessly
    override fun getItemCount(): Int = if (items.size < 2) items.size else Integer.MAX_VALUE


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView as ImageView
        itemView.setOnClickListener {
            // With three items, position 7 reports index 1. Binding never runs while the list is
            // empty, because the count is then zero.
            listener?.onPagerClick(position % items.size)
        }
        ImageLoader.load(itemView,
                ImageOptions.newBuilder(R.drawable.icon_source_default, R.drawable.icon_source_default)
                        .cornerRadius(10)
                        .url(items[position % items.size]))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = AdvertImageView(context)
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        // Keeps every page at the same width-to-height proportion.
        view.setRatio(3.75f, 1)
        return object : RecyclerView.ViewHolder(view) {}
    }
}
