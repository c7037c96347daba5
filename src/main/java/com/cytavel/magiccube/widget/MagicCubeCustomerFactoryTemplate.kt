package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * Makes the view of a "custom" node for the host app, by the node's component name.
 */
interface MagicCubeCustomerFactoryTemplate {
    fun createView(context: Context, attrs: Map<String, Any?>?): View?
}
