/*
 * Mutable bubble subtitle state, defaulting to hidden, unclickable, empty and callback-free.
 */
package com.cytavel.mapcommon.base.order.model

class VehicleBubbleSubTitleEntity {

    var visible: Boolean = false
    var clickable: Boolean = false
    var title: CharSequence = ""
    var callback: (() -> Unit)? = null

}
