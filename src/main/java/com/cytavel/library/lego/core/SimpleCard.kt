/*
 * Base for cards with no items: getItemCount returns 0, isEnabled returns false, and the layout
 * entity is built from notifyDataChanged's LayoutType.
 */
package com.cytavel.library.lego.core

abstract class SimpleCard : BaseCard() {

    private var enabled = false

    override fun getItemCount(): Int {
        return 0
    }

    open fun notifyDataChanged(): LayoutType {
        return LayoutType.SIMPLE
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun createLayoutEntity(): LayoutModel {
        return LayoutModel.create(notifyDataChanged())
    }
}
