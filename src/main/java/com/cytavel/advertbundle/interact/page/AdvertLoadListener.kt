package com.cytavel.advertbundle.interact.page

/** The answer to a page's request for an advert: the id it is kept under, or why there is none. */
interface AdvertLoadListener {
    fun onSuccess(advertId: String)

    fun onFailure(code: Int, msg: String)
}
