package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.ViewGroup

/** A container node: a Yoga container whose children are laid out by their nodes. */
open class ContainerWidget(context: Context) : BaseWidget<ViewGroup>(context) {

    override fun initView(): ViewGroup = viewEngine.createContainer(context)

    /** Puts the child's view in this container with its own layout node. */
    fun addChild(child: BaseWidget<*>) {
        val adapter = viewEngine.createYogaNode(view, child.view)
        child.nodeAdapter = adapter
        viewEngine.addYogaChild(view, child.view, adapter)
    }
}
