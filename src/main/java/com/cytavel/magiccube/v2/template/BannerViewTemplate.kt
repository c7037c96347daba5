/*
 * A banner template that keeps ListViewTemplate's variable fill unchanged and adds nothing of its
 * own.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

/**
 * 轮播视图 模版
 */
internal class BannerViewTemplate(private val layout: LayoutViewModel) : ListViewTemplate(layout) {

    override fun applyVariables() {
        super.applyVariables()
    }
}
