package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/** An ad container that offers negative feedback on its items and drops the item it concerns. */
interface FeedbackInterface {
    val adSourcesBeanData: HBAdSourcesBean?

    fun feedbackBtnClick()

    fun feedbackPopDismiss()

    /** Removes the item; false when it cannot, and the whole container goes instead. */
    fun removeItem(creativeBean: HBAdCreativeBean?): Boolean

    fun processAllDetele()
}
