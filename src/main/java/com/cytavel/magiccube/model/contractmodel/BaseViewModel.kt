package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.property.StringProperty

/**
 * One node of a layout document: its type, id, flex layout, style, pressed style, actions,
 * for/if bindings and shadow. Each node type extends it with its own fields.
 */
open class BaseViewModel {
    @StringProperty
    var type: String? = null

    @StringProperty
    var nodeId: String? = null

    var layout: LayoutViewModel? = null

    var style: StyleViewModel? = null

    var activeStyle: StyleViewModel? = null

    var action: ActionViewModel? = null

    /** The node's "for" binding: the list it repeats over. */
    var mFor: String? = null

    /** The node's "if" binding: shown only when it holds. */
    var mIf: String? = null

    @StringProperty
    var shadowColor: String? = null

    @StringProperty
    var shadowOffsetX: String? = null

    @StringProperty
    var shadowOffsetY: String? = null

    @StringProperty
    var shadowBlurRadius: String? = null

    fun hasFor(): Boolean = !mFor.isNullOrBlank()

    fun hasIf(): Boolean = !mIf.isNullOrBlank()
}
