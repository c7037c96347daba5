package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * Makes and refreshes the view of a "custom" node for the host app: by the node's component name, with the card's
 * whole data and the node's scope data (CustomerViewContainer's calls).
 */
interface MagicCubeCustomerFactoryTemplate {
    fun createView(context: Context, typeName: String, allData: HashMap<String, Any>, scopeData: HashMap<String, Any>): View

    fun updateView(view: View, allData: HashMap<String, Any>, scopeData: HashMap<String, Any>)
}
