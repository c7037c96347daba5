package com.cytavel.magiccube.parser.engine

import com.facebook.yoga.YogaNode

/** A node's hold on its layout node; null where its parent is no Yoga container (every write then does nothing). */
interface NodeAdapter {
    val node: YogaNode?

    fun yogaNode(): YogaNode? = node

    class Wrapper(override val node: YogaNode?) : NodeAdapter
}
