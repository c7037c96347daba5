/*
 * Channel params read by MonthlyOpenModule, which requires both fields to be non-empty.
 */
package com.cytavel.allpay.base.model.params

class HBMonthlyParams {
    var bizType: String? = null
    var bizScene: String? = null
}
