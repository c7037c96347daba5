package com.cytavel.allpay.sign.model.entity

/** The channel that pays a part of a sign-and-withhold payment (compose pay). */
class WithholdComposeInfo {
    var channelCode: String? = null
}
