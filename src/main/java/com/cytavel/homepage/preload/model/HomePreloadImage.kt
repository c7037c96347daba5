package com.cytavel.homepage.preload.model

/**
 * An image to fetch ahead at the size the card shows it; centerOutside scales it to cover that
 * size.
 */
class HomePreloadImage {
    var imageUrl: String? = null
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var centerOutside: Boolean = false
        private set

    fun centerOutside() {
        centerOutside = true
    }
}
