package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.helper.grid.helper.ClickedCornerMarkStore
import com.cytavel.library.lego.helper.grid.helper.GridDimens
import com.cytavel.library.lego.helper.grid.helper.GridTrackReporter
import com.cytavel.library.lego.helper.grid.model.GridExtensionStyleEntity
import com.cytavel.library.lego.helper.grid.model.GridItemEntity

/**
 * The grid's items (icon, name, corner mark) in the sizes and colours of the card's style. A tap is
 * reported, clears the item's corner mark for the day, and goes to the card as an action; a link
 * the card does not handle is opened.
 */
class TopEnterAdapter(
    private val cardKey: String?,
    private val context: Context,
    private val style: GridExtensionStyleEntity?,
    val trackReporter: GridTrackReporter?
) : RecyclerView.Adapter<TopEnterAdapter.ItemHolder>() {

    val itemList = mutableListOf<GridItemEntity>()

    fun updateItems(items: List<GridItemEntity>?) {
        itemList.clear()
        items?.let { itemList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.lego_grid_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = itemList[position]
        holder.icon.layoutParams = holder.icon.layoutParams.apply {
            width = GridDimens.scaleInt(style?.imageWidth?.toInt() ?: 40, context)
            height = GridDimens.scaleInt(style?.imageHeight?.toInt() ?: 40, context)
        }
        if (item.appGridImg.isNotEmpty()) Glide.with(context).load(item.appGridImg).into(holder.icon)
        else { Glide.clear(holder.icon); holder.icon.setImageDrawable(null) }
        holder.name.text = item.gridName
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, GridDimens.scaleFloat(style?.fontSize ?: 12f, context))
        runCatching { holder.name.setTextColor(Color.parseColor(style?.fontColor)) }
        holder.name.setTypeface(null, if (style?.fontStyle == "bold") Typeface.BOLD else Typeface.NORMAL)
        (holder.name.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            GridDimens.scaleInt(style?.contentSpacing?.toInt() ?: 8, context)
        val corner = item.cornerMarkDisplayEntity
        holder.corner.visibility = if (item.isCornerShow()) View.VISIBLE else View.GONE
        holder.corner.text = corner?.cornerName
        holder.itemView.setOnClickListener { onItemClicked(item, position) }
    }

    private fun onItemClicked(item: GridItemEntity, position: Int) {
        trackReporter?.reportItemClick(item)
        if (item.isCornerShow()) {
            ClickedCornerMarkStore.saveClickedMark(context, item.cornerMarkDisplayEntity?.guid)
            item.cornerMarkDisplayEntity?.disappearDynamicIconOrCornerMark()
            notifyItemChanged(position)
        }
        val link = item.deepLink
        if (link.isNullOrEmpty()) return
        if (trackReporter?.callback?.handleAction(context, link, cardKey ?: "", item) != true) {
            IntentNavigator.with(context).url(link).start()
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.gridItemIcon)
        val name: TextView = view.findViewById(R.id.gridItemName)
        val corner: TextView = view.findViewById(R.id.gridItemCorner)
    }
}
