package com.cytavel.aliauth.model.entity

/**
 * Stand-in for the maker's Alipay authorization library (com.cytavel.aliauth, not served): the
 * result of an Alipay grant; authCode is empty when nothing was granted.
 */
class AliAuthResultModel(val authCode: String = "")
