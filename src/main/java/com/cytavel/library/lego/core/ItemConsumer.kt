/*
 * Contract that receives one LegoModule-typed item per accept call.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.protocol.LegoModule

interface ItemConsumer<T : LegoModule> {
    fun accept(item: T)
}
