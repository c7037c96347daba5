/*
 * A single-method contract for anything that can be refreshed on request.
 */
package com.cytavel.library.lego.protocol

interface Refreshable {

    fun refresh()
}
