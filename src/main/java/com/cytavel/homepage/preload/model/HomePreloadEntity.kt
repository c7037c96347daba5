package com.cytavel.homepage.preload.model

/**
 * What a home page card wants fetched ahead.
 */
class HomePreloadEntity {
    var preloadImages: MutableList<HomePreloadImage> = mutableListOf()
}
