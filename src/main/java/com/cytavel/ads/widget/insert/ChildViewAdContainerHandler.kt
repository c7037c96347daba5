package com.cytavel.ads.widget.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.feedback.FeedbackInterface
import com.cytavel.ads.widget.IOnAdContainerHandler

/** An insert dialog's container: taking out its card closes the dialog. */
class ChildViewAdContainerHandler(private val feedbackInterface: FeedbackInterface) : IOnAdContainerHandler {
    override fun removeAdCardItem(creativeBean: HBAdCreativeBean?) {
        if (!feedbackInterface.removeItem(creativeBean)) feedbackInterface.processAllDetele()
    }
}
