package com.cytavel.magiccube.parser.widget

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.data.CardItem
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * A card list's items: each element of the list's data (a CardItem) shown by the item layout of its
 * type (the element's itemKey field; an element without one takes the untyped layout), bound to the
 * element and the card's data.
 */
internal class RecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemTypes = SparseArray<LayoutViewModel>()
    private var cardContext: ViewContext? = null
    private var wholeData: CardData? = null
    private val items = ArrayList<CardItem>()

    private class Holder(val box: MagicBoxLayout) : RecyclerView.ViewHolder(box)

    fun bindItemTypeVMMap(types: SparseArray<LayoutViewModel>) {
        itemTypes = types
    }

    fun bindCardContext(context: ViewContext?) {
        cardContext = context
    }

    fun bindWholeData(data: CardData?) {
        wholeData = data
    }

    fun resetDataList(list: ArrayList<CardItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        val type = item.itemKey?.let { key -> (item.data as? Map<*, *>)?.get(key)?.toString() }
        return if (type != null && itemTypes.indexOfKey(type.hashCode()) >= 0) type.hashCode() else "".hashCode()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(MagicBoxLayout(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val layout = itemTypes[getItemViewType(position)] ?: return
        (holder as Holder).box.showItem(layout, items[position])
    }
}
