/*
 * Request for the "confirm.user.advice" action. It carries the business type, content tag, text
 * and image URLs, all starting empty or 0.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "confirm.user.advice")
class FeedBackNewRequest : BaseAction() {
    var businessType = 0
    var contentTag = ""
    var content = ""
    var imageUrls = ArrayList<String>()
}
