/*
 * Holds an optional invoice URL and a help flag, both mutable.
 */
package com.cytavel.userbundle.business.orderlist.model

data class InvoiceConfig(
    var invoiceUrl: String? = null,
    var helpFlag: Boolean = false
)
