/*
 * Loop node whose update re-applies the template's for-expansion instead of the default refresh.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * forNode 专门处理循环元素
 */
class VForNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type) {
    override fun onUpdate() {
        template.applyFor()
    }
}
