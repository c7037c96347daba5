package com.cytavel.aliauth.model.entity

/**
 * Stand-in for the maker's Alipay authorization library (com.cytavel.aliauth, not served): the
 * signed order string the server hands out for an Alipay grant.
 */
class AuthOrderInfo {
    var orderInfo: String? = null
}
