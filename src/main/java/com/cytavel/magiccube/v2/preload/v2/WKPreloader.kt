/*
 * Contract for starting the preload of one request and reporting its result through a
 * WKPreloadCallback.
 */
package com.cytavel.magiccube.v2.preload.v2

interface WKPreloader {
    fun preload(request: PreloadRequest, callback: WKPreloadCallback)
}
