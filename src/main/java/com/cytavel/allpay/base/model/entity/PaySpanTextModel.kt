/*
 * Describes one text span with optional color and bold, defaulting to false.
 */
package com.cytavel.allpay.base.model.entity

class PaySpanTextModel {
    var text: String? = null
    var bold: Boolean? = false
    var color: String? = null
}
