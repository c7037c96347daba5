/*
 * Holds three optional strings, each null until a caller assigns it.
 */
package com.cytavel.platform.balance.model.entity

class OpenWAMParams {

    var title: String? = null

    var bizLineCode: String? = null

    var fromPage: String? = null

}
