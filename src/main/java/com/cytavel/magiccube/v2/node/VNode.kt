/*
 * Base node of a tree that mirrors the UI. Each node holds its view model, widget, bound data and
 * scope, plus a Template that every binding call also updates: data, scope, parent template and
 * card context. setActive, pause, detach and refreshTree recurse into children, while subclasses
 * override the onAttach, onUpdate and onDetach hooks. Children can be moved into cachedChildren to
 * be kept, and are later detached and dropped by recycleChildren.
 */
package com.cytavel.magiccube.v2.node

import android.graphics.Bitmap
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.v2.template.TemplateFactory
import java.util.Collections

/**
 * VNode 存储UI组件
 */
open class VNode(baseViewModel: BaseViewModel, type: String) {

    val viewModel = baseViewModel

    val type = type

    // 父元素
    var parent: VNode? = null

    // 组件
    var widget: IWidget? = null

    var data: Data? = null

    var scopeData: ScopeData? = null

    private var cardContext: CardContext? = null
    /**
     * Both lists are synchronized lists; bulk work on cachedChildren additionally holds its lock.
     */
    var children: MutableList<VNode> = Collections.synchronizedList(mutableListOf<VNode>())
    var cachedChildren: MutableList<VNode> = Collections.synchronizedList(mutableListOf<VNode>())
    val template: Template = TemplateFactory.createTemplate(baseViewModel)

    private fun hasExposeReport(): Boolean {
        return viewModel.action?.expose?.report != null
    }

    /**
     * Resolves the key through this node's template.
     */
    fun getSafeMap(key: String?) = template.getValue(key)

    fun setCardContext(context: CardContext) {
        cardContext = context
        template.setCardContext(context)
    }

    open fun setActive(active: Boolean) {
        children.forEach { it.setActive(active) }
    }

    fun findNodeById(nodeId: String?): VNode? {
        if (nodeId.isNullOrBlank()) {
            return null
        }

        // A VIfNode never matches itself, so the search goes on into its children and returns the
        // element carrying that id.
        if (nodeId == viewModel?.nodeId && this !is VIfNode) {
            return this
        }

        // The search is depth-first and returns the first match in child order.
        for (node in children) {
            val result = node.findNodeById(nodeId)
            if (result != null) {
                return result
            }
        }

        return null
    }

    open fun detach() {
        children.forEach { it.detach() }
        widget?.detachFromParent()
    }

    fun bindData(data: Data) {
        this.data = data
        template.setData(data)
    }

    fun bindScopeData(scope: ScopeData?) {
        this.scopeData = scope
        template.setScopeData(scope)
    }

    fun bindParent(parent: VNode?) {
        this.parent = parent
        template.setParentTemplate(parent?.template)
    }

    /**
     * 移动到列表中部分节点到缓存中
     */
    fun moveToCache(subList: List<VNode>) {
        // Nodes are copied into the cache under its lock and then removed from children, so they
        // stay alive for reuse instead of being detached.
        synchronized(cachedChildren) { cachedChildren.addAll(subList) }
        this.children.removeAll(subList)
    }

    fun addChild(vNode: VNode) {
        // Adding a node that is already present leaves only the one entry.
        if (!children.contains(vNode)) {
            children.add(vNode)
        }
    }

    open fun pause() {
        children.forEach { it.pause() }
    }

    /**
     * 当前节点添加到树中
     */
    open fun onAttach() {
        // ignore
    }

    /**
     * 当前节点更新
     */
    open fun onUpdate() {
        template.refresh()
    }

    open fun refreshTree() {
        children.forEach { it.refreshTree() }
    }

    val isRoot: Boolean
        get() {
            return parent == null
        }

    open fun onDetach() {
        // ignore
    }

    /**
     * 释放缓存的子 VNode
     */
    fun recycleChildren() {
        // Each cached node is detached, which also detaches its subtree's widgets, before the
        // cache is emptied.
        synchronized(cachedChildren) {
            cachedChildren.forEach { it.detach() }
            cachedChildren.clear()
        }
    }

    /**
     * Moves every current child into the cache without detaching it, leaving children empty for a
     * rebuild.
     */
    fun cacheChildren() {
        synchronized(cachedChildren) {
            cachedChildren.addAll(children)
        }
        children.clear()
    }

    fun captureBitmap(): Bitmap? {
        val view = widget?.view ?: return null
        return UIUtils.captureView(view)
    }

    /**
     * Walks up the tree and returns the root, e.g. for root A, child B and grandchild C, both B
     * and C return A; the root itself gets null.
     */
    fun findParentNode(): VNode? {
        return when {
            this.parent?.isRoot == true -> parent
            parent == null -> null
            else -> parent!!.findParentNode()
        }
    }
}
