/*
 * Keeps an optional ModuleMarker engine per instance, set through setEngine, beside a pre-layout
 * entry list shared by all instances; the list is a CopyOnWriteArrayList, so threads can read it
 * while others write.
 */
package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.api.model.PreLayoutEntity
import com.cytavel.library.lego.core.Extensible
import com.cytavel.library.lego.engine.page.ModuleMarker
import java.util.concurrent.CopyOnWriteArrayList

class PreLayoutCache(private val context: Context, private val layout: Extensible) {

    private var engine: ModuleMarker? = null

    companion object {
        val preLayouts = CopyOnWriteArrayList<PreLayoutEntity>()
    }

    fun setEngine(engine: ModuleMarker?) {
        this.engine = engine
    }
}
