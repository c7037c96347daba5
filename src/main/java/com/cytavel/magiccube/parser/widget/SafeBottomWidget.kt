/*
 * Hosts a FrameLayout whose model height is overwritten with "0rpx" before the base doRender runs,
 * so any height given in the model is ignored. A model without layout renders unchanged.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.ViewTemplate

internal class SafeBottomWidget(context: Context) : BaseWidget<FrameLayout>(context) {
    override fun initView(): FrameLayout {
        return FrameLayout(context)
    }

    override fun doRender(baseViewModel: BaseViewModel, temple: ViewTemplate) {
        baseViewModel.layout?.apply {
            height = "0rpx"
        }
        super.doRender(baseViewModel, temple)
    }
}
