package com.cytavel.magiccube.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.facebook.yoga.YogaNode
import com.facebook.yoga.android.YogaLayout

/** A card container: its children are laid out by their Yoga nodes (the node's layout block). */
open class MagicYogaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : YogaLayout(context, attrs), IParent {

    /** The node the child will be laid out by (a container child brings its own). */
    fun createChildNode(child: View): YogaNode = leafNode(child)

    fun addYogaView(child: View, node: YogaNode) = addView(child, node)

    fun addYogaView(child: View, node: YogaNode, index: Int) = addView(child, index, node)

    override fun markDirty(view: View) = invalidate(view)
}
