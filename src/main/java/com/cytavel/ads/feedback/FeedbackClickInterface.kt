package com.cytavel.ads.feedback

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

/** Reports the feedback button and the option chosen in the feedback popup. */
interface FeedbackClickInterface {
    fun reportBtnClick(creativeBean: HBAdCreativeBean)

    fun reportFeedbackClick(type: Int, creativeBean: HBAdCreativeBean, extend: ExtendParams?)
}
