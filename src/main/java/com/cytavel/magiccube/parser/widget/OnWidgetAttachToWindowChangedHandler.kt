/*
 * Attach listener that calls the widget's traceShow with the bound template and model each time
 * the view is attached to a window.
 */
package com.cytavel.magiccube.parser.widget

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.ViewTemplate
import java.lang.ref.WeakReference

internal class OnWidgetAttachToWindowChangedHandler<VIEW : View> : View.OnAttachStateChangeListener {
    private var viewModel: WeakReference<BaseViewModel>? = null
    private var template: WeakReference<ViewTemplate>? = null
    private var widget: WeakReference<BaseWidget<VIEW>>? = null

    /**
     * All three are held weakly; if any of them has been collected, attach does nothing.
     */
    fun init(viewModel: BaseViewModel, template: ViewTemplate, widget: BaseWidget<VIEW>) {
        this.viewModel = WeakReference(viewModel)
        this.template = WeakReference(template)
        this.widget = WeakReference(widget)
    }

    override fun onViewAttachedToWindow(v: View) {
        // Any Throwable from the lookups or from traceShow is swallowed, so it never propagates
        // out of the attach callback.
        try {
            val template = template?.get() ?: return
            val viewModel = viewModel?.get() ?: return
            val widget = widget?.get() ?: return
            widget.traceShow(template, viewModel)
        } catch (e: Throwable) {
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
