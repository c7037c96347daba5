/*
 * Conditional node whose update applies the template's if-condition instead of the default
 * refresh.
 */
package com.cytavel.magiccube.v2.node

import com.cytavel.magiccube.model.contractmodel.BaseViewModel

/**
 * ifNode 专门处理条件元素
 */
class VIfNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type) {
    override fun onUpdate() {
        template.applyIf()
    }
}
