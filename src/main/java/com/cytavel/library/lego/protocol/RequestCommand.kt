/*
 * A command that is run against an ItemProtocol and set through setRequestCommand.
 */
package com.cytavel.library.lego.protocol

interface RequestCommand {

    fun execute(itemProtocol: ItemProtocol)
}
