package com.cytavel.ads.widget.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.feedback.FeedbackInterface

/** Feedback on the single creative of an insert dialog: any removal closes the dialog. */
class ChildViewFeedbackInterface(
    private val adSourcesBean: HBAdSourcesBean?,
    private val insertAdView: HBInsertAdView
) : FeedbackInterface {
    override val adSourcesBeanData: HBAdSourcesBean?
        get() = adSourcesBean

    override fun feedbackBtnClick() {}

    override fun feedbackPopDismiss() {}

    override fun removeItem(creativeBean: HBAdCreativeBean?): Boolean = false

    override fun processAllDetele() {
        insertAdView.dismissInsertDialog()
    }
}
