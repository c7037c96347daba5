package com.cytavel.allpay.sign.model.entity

/** One segment of the settle-balance sign dialog's text: its words, colour ("#RRGGBB") and weight. */
class BalanceSignContentTextModel {
    var text: String? = null
    var color: String? = null
    var bold: Boolean = false
}
