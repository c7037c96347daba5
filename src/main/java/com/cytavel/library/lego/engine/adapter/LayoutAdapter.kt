/*
 * Adapter contract over BaseCard2 cards: setItems, addItems and updateItems change the list,
 * getItemCount2 and the nullable getItem read it, and bindItem also receives the total count.
 */
package com.cytavel.library.lego.engine.adapter

import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * 布局适配器
 */
interface LayoutAdapter {

    fun getItemCount2(): Int

    fun getItem(position: Int): BaseCard2?

    fun bindItem(card: BaseCard2?, position: Int, totalCount: Int)

    fun setLayoutConfig(config: LayoutConfig)

    fun setItems(cards: List<BaseCard2>)

    fun addItems(cards: List<BaseCard2>)

    fun updateItems(cards: List<BaseCard2>)
}
