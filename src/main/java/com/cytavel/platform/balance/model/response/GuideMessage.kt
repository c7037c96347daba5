package com.cytavel.platform.balance.model.response

/** A notice of the balance pages' message card: its text and, when it has one, the page a tap opens. */
class GuideMessage {
    var message: String? = null
    var messageUrl: String? = null
}
