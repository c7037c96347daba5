package com.cytavel.allpay.freeze.model.api

/** The answer type of SignApi.freeze. */
class FreezeResponse
