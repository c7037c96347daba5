package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.parser.widget.PropertiesObserver
import com.cytavel.magiccube.v2.template.ViewTemplate

/** How a card's views are made, joined and laid out (YogaLayoutApplier: by Yoga nodes). */
interface LayoutEngine {
    fun createContainer(context: Context): ViewGroup

    fun createYogaNode(parent: ViewGroup, child: View): NodeAdapter

    fun applyLayout(view: View, layout: LayoutViewModel, adapter: NodeAdapter?, template: ViewTemplate, withTemplate: Boolean, propertiesObserver: PropertiesObserver)

    fun applyStyle(view: View, style: StyleViewModel, adapter: NodeAdapter?)

    fun createImageView(context: Context): ImageView

    fun createTextView(context: Context): TextView

    fun appendChild(parent: ViewGroup, child: View)

    fun addChildAtIndex(parent: ViewGroup, child: View, index: Int)

    fun addYogaChild(parent: ViewGroup, child: View, adapter: NodeAdapter?)

    fun addYogaChildAtIndex(parent: ViewGroup, child: View, index: Int, adapter: NodeAdapter?)

    fun indexOfChild(parent: ViewGroup, child: View): Int
}
