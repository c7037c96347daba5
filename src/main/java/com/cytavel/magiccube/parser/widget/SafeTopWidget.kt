/*
 * Hosts a FrameLayout whose yoga node height is set to the status bar height once the base render
 * has finished. doRender only delegates, and nothing is set when there is no node adapter.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.v2.template.ViewTemplate

internal class SafeTopWidget(context: Context) : BaseWidget<FrameLayout>(context) {
    override fun initView(): FrameLayout {
        return FrameLayout(context)
    }

    override fun doRender(baseViewModel: BaseViewModel, temple: ViewTemplate) {
        super.doRender(baseViewModel, temple)
    }

    override fun render(baseViewModel: BaseViewModel, temple: ViewTemplate) {
        super.render(baseViewModel, temple)
        // Runs after super.render, so the base render cannot overwrite this height afterwards.
        nodeAdapter?.yogaNode()?.setHeight(AppHelper.getStatusBarHeight(context).toFloat() * 1f)
    }
}
