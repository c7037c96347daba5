/*
 * A card-capable module that can be given ModuleData through attachData.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.Card

interface AttachableModule : Card, LegoModule {

    fun attachData(moduleData: ModuleData)

}
