/*
 * Mutable request body for an ad feedback report, filled field by field and then sent through
 * reportFeedback.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("adx.ssp.feedback")
class ReportFeedbackRequest : BaseRequest2() {
    var businessId: String? = null
    var elemId: String? = null
    var createId: String? = null
    /**
     * Numeric fields start at 0 and string fields at null until the caller sets them.
     */
    var feedbackType: Int = 0
    var rollNum: Int = 0
    var taskName: String? = null
    var taskId: String? = null
    var childTaskName: String? = null
    var childTaskId: String? = null
    var aiSentence: String? = null
    var materialId: String? = null
    var moduleBusinessId: String? = null
    var moduleId: String? = null
}
