/*
 * Request for the "user.account.upload" action. It holds a file path, and `type` and `image` both
 * default to 1.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "user.account.upload")
class FeedbackUploadRequest(var file: String? = null): BaseAction() {
    var type = 1
    var image = 1
}
