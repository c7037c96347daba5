/*
 * A page item that builds adapters and a layout and holds its layout config, request command and
 * change listener.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.engine.LayoutConfig

interface ItemProtocol : LegoProtocol, LegoModule {

    var layoutConfig: LayoutConfig?

    fun afterAddAdapters()

    fun setRequestCommand(requestCommand: RequestCommand?)

    fun setChangeLister(changeLister: ChangeListener?)
}
