package com.cytavel.library.lego.helper.grid

import com.cytavel.library.lego.helper.grid.model.GridListEntity

/** Style 3 (STYLE_ONE_PAGE): every item on a single page of the pager, column items a row. */
class BottomEnterGridCard(pageKey: String, cardKey: String) : GridCardMultiRowPageStyle(pageKey, cardKey) {

    override val cardType: Int
        get() = GridListEntity.STYLE_ONE_PAGE

    override fun pageSize(entity: GridListEntity): Int = (entity.items?.size ?: 0).coerceAtLeast(1)
}
