package com.cytavel.allpay.freeze.model.api

import com.cytavel.networking.http.core.BaseRequest2

/** The request type of SignApi.freeze (a deposit freeze runs through the Alipay SDK module). */
class FreezeRequest : BaseRequest2()
