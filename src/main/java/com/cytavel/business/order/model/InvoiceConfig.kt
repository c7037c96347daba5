/*
 * Data holder for invoice settings; fields default to null and false.
 */
package com.cytavel.business.order.model

public data class InvoiceConfig(

    /**
     * 电子发票页面地址
     */
    var invoiceUrl: String? = null,

    var helpFlag: Boolean = false
)
