package com.cytavel.magiccube.parser.widget

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.data.CardItem
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * One page of a banner (BannerMultipleTypesAdapter's holder, made for its item type): the item
 * layout shown in a card box that fills the page, bound to its element (a CardItem, read with the
 * card's data, as the list's items are).
 */
internal class ListItemViewHolder(
    itemView: FrameLayout,
    parent: ViewGroup,
    viewType: Int,
    private val itemLayout: LayoutViewModel,
    cardContext: ViewContext?,
    isList: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val box = MagicBoxLayout(itemView.context).also {
        itemView.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /** Shows the element; the card's data comes with it (the element reads it as its base). */
    fun bindData(wholeData: CardData?, data: CardItem) {
        box.showItem(itemLayout, data)
    }
}
