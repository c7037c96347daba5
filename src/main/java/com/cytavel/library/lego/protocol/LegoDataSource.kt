package com.cytavel.library.lego.protocol

/** Where a page's module data came from: the disk cache, the server, or filled in by the page itself. */
enum class LegoDataSource {
    CACHE_DATA_SOURCE,
    NET_DATA_SOURCE,
    FILL_DATA_SOURCE
}
