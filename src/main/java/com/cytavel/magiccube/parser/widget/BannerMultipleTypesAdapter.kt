/*
 * Adapts a list of CardItems of several item types to a banner. A position's view type is its
 * item's itemType. onCreateHolder looks up the LayoutViewModel for that type and builds a
 * ListItemViewHolder over a full-size FrameLayout. It returns an EmptyViewHolder when no model is
 * mapped or creation throws. The bind methods should be called before holders are made, because
 * cardContext and the map are read at creation time and wholeData is read at bind time.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.putAll
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.data.CardItem
import com.cytavel.magiccube.widget.banner.adapter.BannerAdapter

class BannerMultipleTypesAdapter(data: List<CardItem>)
    : BannerAdapter<CardItem, RecyclerView.ViewHolder>(data) {
    private var cardContext: ViewContext? = null
    var wholeData: CardData? = null
        private set
    /**
     * The adapter owns this array. bindItemTypeVMMap clears it and copies the entries in, so later
     * changes to the caller's array do not reach it.
     */
    private val itemTypeVMMap = SparseArray<LayoutViewModel>()

    fun bindCardContext(cardContext: ViewContext?) {
        this.cardContext = cardContext
    }

    fun bindItemTypeVMMap(itemTypeVMMap: SparseArray<LayoutViewModel>) {
        this.itemTypeVMMap.clear()
        this.itemTypeVMMap.putAll(itemTypeVMMap)
    }

    fun bindWholeData(wholeData: CardData?) {
        this.wholeData = wholeData
    }

    override fun getItemViewType(position: Int): Int {
        // The item for the position comes from getRealData, and its itemType doubles as the view
        // type used to look up a model.
        return getRealData(position).itemType
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: CardItem?, position: Int, realPosition: Int) {
        SafeUtils.runSafely {
            // Only a ListItemViewHolder with non-null data is bound, so EmptyViewHolders stay
            // blank.
            if (holder is ListItemViewHolder && data != null) {
                holder.bindData(wholeData,data)
            }
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        try {
            val itemVM = itemTypeVMMap.get(viewType)
            return if (itemVM != null) {
                ListItemViewHolder(FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }, parent, viewType, itemVM, cardContext, false)
            } else {
                EmptyViewHolder(parent.context)
            }
        } catch (t: Throwable) {
            Logger2.logException(t)
            return EmptyViewHolder(parent.context)
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }


    /**
     * A blank FrameLayout filling its parent, used for view types with no mapped model.
     */
    class EmptyViewHolder(context: Context) : RecyclerView.ViewHolder(FrameLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })



}
