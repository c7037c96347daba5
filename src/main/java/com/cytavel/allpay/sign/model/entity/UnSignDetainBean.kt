/*
 * Carries a sign channel plus optional extra parameters for unsign handling.
 */
package com.cytavel.allpay.sign.model.entity

class UnSignDetainBean {
    var signChannel: String? = null
    var params :Map<String,Any>? = null
}
