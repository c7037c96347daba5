/*
 * Defines the contract an ad list uses to turn creative data into templates: either build and fill
 * one in a single call, or create one by item view type and fill it later through
 * bindTemplateData. releaseItem, onResume and release do nothing unless overridden.
 */
package com.cytavel.ads.template.holder

import android.content.Context

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.widget.IOnAdContainerHandler

interface HolderCreator {

    fun createTemplate(
        context: Context,
        index: Int,
        any: Any,
        feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    ): ITemplate?

    fun createTemplateWithItemViewType(context: Context, itemType: Int): ITemplate?

    fun bindTemplateData(
        context: Context, template: ITemplate,
        data: HBAdCreativeBean, position: Int, feedbackInterface: FeedbackInterface?,
        adContainerHandler: IOnAdContainerHandler?
    )

    fun releaseItem(creativeBean: HBAdCreativeBean) {
    }

    fun onResume() {

    }

    fun release() {

    }
}
