/*
 * Holds one banner entry: id, title, picture URL and target link, all optional.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity

data class TransitCodeBean(
    var guid: String? = null,
    var title: String? = null,
    var posPicUrl: String? = null,
    var url: String? = null
)
