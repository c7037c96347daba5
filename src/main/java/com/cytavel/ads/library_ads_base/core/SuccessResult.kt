/*
 * Pairs a finished request's info with the ads it loaded.
 */
package com.cytavel.ads.library_ads_base.core

class SuccessResult<out T>(val reqInfo: ReqInfo, val ads:T)
