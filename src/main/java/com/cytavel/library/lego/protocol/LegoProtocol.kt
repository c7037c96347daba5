/*
 * Builds card adapters, optionally from a LayoutConfig, and exposes them together with the layout
 * model.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.BaseCard2
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.engine.LayoutConfig

interface LegoProtocol {

    fun createAdapters(layoutConfig:LayoutConfig?=null)

    val adapters:List<BaseCard2>

    fun layout():LayoutModel
}
