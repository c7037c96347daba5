package com.cytavel.abtest.core.bean

import com.cytavel.networking.http.core.ActionValue

/** The user's feedback on an experiment version, sent to the A/B server. */
@ActionValue("galileo.abtest.feedback")
class AbFeedbackRequest(var experimentId: String? = null, var versionId: String? = null)
