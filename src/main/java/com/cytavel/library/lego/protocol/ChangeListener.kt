/*
 * Callbacks for when a page changes at an index or is added.
 */
package com.cytavel.library.lego.protocol

interface ChangeListener {
    fun onPageChanged(page:ItemProtocol,index:Int)
    fun onPageAdded(page:ItemProtocol)
}
