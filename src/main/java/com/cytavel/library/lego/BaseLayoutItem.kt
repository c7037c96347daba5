/*
 * Carries a layout item's change listener, request command, layout config and layout type, and
 * routes work through them. requestData hands the item to the request command, notifyChange
 * reports a position to the change listener, and show calls refreshComplete. Equality and hashing
 * both use the item's id alone.
 */
package com.cytavel.library.lego

import com.cytavel.library.lego.core.BaseLegoModule
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ChangeListener
import com.cytavel.library.lego.protocol.ItemProtocol
import com.cytavel.library.lego.protocol.RequestCommand

abstract class BaseLayoutItem : BaseLegoModule(), ItemProtocol {

    private var changeLister: ChangeListener? = null

    protected var isAttachState = false

    private var requestCommand: RequestCommand? = null

    override var layoutConfig: LayoutConfig? = null

    protected var layoutTypeValue: LayoutType? = null

    open fun getChangeLister() = changeLister

    open fun getRequestCommand() = requestCommand

    open fun getAdaptersCount() = adapters.size

    override fun afterAddAdapters() {

    }

    open fun getLayoutType() = layoutTypeValue

    override fun afterDataRefresh() {
        super.afterDataRefresh()

    }

    override fun setChangeLister(changeLister: ChangeListener?) {
        this.changeLister = changeLister
    }

    /**
     * Two items are equal when their ids match, whatever their other state; hashCode returns that
     * same id, so hashed collections agree with this.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is BaseLayoutItem) {
            return false
        }
        return (id == other.id)
    }

    override fun hashCode(): Int {
        return id
    }

    override fun setRequestCommand(requestCommand: RequestCommand?) {
        this.requestCommand = requestCommand
    }

    open fun requestData() {
        // When no command has been set, nothing is requested.
        getRequestCommand()?.execute(this)
    }

    open fun show() {
        // Subclasses that override refreshComplete change what show does; PagingLayout uses it to
        // start paging.
        refreshComplete()
    }

    fun getExtra(key: String?): Any? {
        // A null or empty key returns null without reading layoutConfig; a missing config or
        // extras map also yields null.
        if (key.isNullOrEmpty()) {
            return null
        }
        return layoutConfig?.extras?.get(key)
    }

    open fun notifyChange(position: Int) {
        getChangeLister()?.onPageChanged(this, position)
    }
}
