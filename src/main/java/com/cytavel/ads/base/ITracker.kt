package com.cytavel.ads.base

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.reporter.ExtendParams

/** Reports a creative's events: click, shown (own or outside platform), failure, feedback. */
interface ITracker {
    fun reportClick(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportThirdShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportShow(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportException(creativeBean: HBAdCreativeBean, code: Int, msg: String, extend: ExtendParams)

    fun reportFeedback(creativeBean: HBAdCreativeBean, extend: ExtendParams)
}
