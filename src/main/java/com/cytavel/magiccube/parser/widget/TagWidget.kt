/*
 * Creates a View that starts GONE. Because render is overridden with an empty body, the base
 * render never runs and models are never applied.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.ViewTemplate

internal class TagWidget(context: Context) : BaseWidget<View>(context) {
    override fun initView(): View {
        return View(context).also {
            it.visibility = View.GONE
        }
    }

    override fun render(baseViewModel: BaseViewModel, temple: ViewTemplate) {

    }
}
