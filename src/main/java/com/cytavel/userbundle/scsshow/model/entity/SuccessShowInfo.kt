package com.cytavel.userbundle.scsshow.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the message page shows: its icon (a drawable id, 0 keeps the page's), title, subtitle and
 * message with their colours (0: the page's) and the message's size in sp (0: the page's), and the
 * texts of its confirm button and its jump row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SuccessShowInfo(
    var icon: Int = 0,
    var title: String? = null,
    var subTitle: String? = null,
    var subTitleColor: Int = 0,
    var message: String? = null,
    var messageColor: Int = 0,
    var messageTextSize: Int = 0,
    var confirmText: String? = null,
    var jumpClickText: String? = null,
    var jumpDetailText: String? = null
)
