/*
 * Callback invoked once advert loading has finished.
 */
package com.cytavel.user.service

/**
 * 广告加载完毕后的回调
 */
interface AdvertLoadListener {
    fun afterLoadAdvert()
}
