/*
 * Base for operation positions: it holds display metadata, the view or views to show, and optional
 * behavior objects that subclasses register through setters.
 */
package com.cytavel.advertbundle.operationpos.base

import android.os.Bundle
import android.view.View

abstract class BaseOperationPos {
    val bundle: Bundle? = null
    val title: String = ""
    val desc: String = ""
    val index: Int = -1
    val postType: Int = -1

    /**
     * Starts null; subclasses create and assign it when they bind content.
     */
    var view: View? = null
    var views: ArrayList<View>? = null

    private var updateBehavior: OperationPosObserver? = null
    private var expandBehavior: ExpandBehavior? = null
    private var lifecycleBehavior: LifecycleBehavior? = null

    fun setUpdateBehavior(updateBehavior: OperationPosObserver) {
        this.updateBehavior = updateBehavior
    }

    fun setExpandBehavior(expandBehavior: ExpandBehavior) {
        this.expandBehavior = expandBehavior
    }

    fun setLifecycleBehavior(lifecycleBehavior: LifecycleBehavior) {
        this.lifecycleBehavior = lifecycleBehavior
    }
}
