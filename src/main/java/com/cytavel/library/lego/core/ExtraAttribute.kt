package com.cytavel.library.lego.core

/**
 * The extra values a module entity carries beside its data (set from the entity's module data).
 */
class ExtraAttribute {
    private var extras: HashMap<String, Any?>? = null

    fun setExtras(extras: HashMap<String, Any?>?) {
        this.extras = extras
    }

    fun getData(): Any? = extras
}
