/*
 * Base for grid cards: subclasses give a type number, bind a view holder to a list entity and
 * report visible items, while the base keeps the page and card keys and a tracking reporter built
 * lazily from them.
 */
package com.cytavel.library.lego.helper.grid

import android.content.Context
import com.cytavel.library.lego.helper.ActionHandler
import com.cytavel.library.lego.helper.grid.helper.GridTrackReporter
import com.cytavel.library.lego.helper.grid.model.GridListEntity

abstract class GridCardBase(val pageKey: String? = null, val cardKey: String? = null) {

    val helper by lazy { GridTrackReporter(pageKey, cardKey) }

    private var callback: ActionHandler? = null

    abstract val cardType: Int

    abstract fun bindCard(context: Context?, vh: AbsGridCard.VH?, entity: GridListEntity?)

    abstract fun reportVisibleItems(position:Int)

    /**
     * Reading helper here builds the reporter if it was not built yet, so the handler reaches it
     * even before the first bind.
     */
    fun setCallback(callback: ActionHandler?) {
        helper.callback = callback
        this.callback = callback
    }
}
