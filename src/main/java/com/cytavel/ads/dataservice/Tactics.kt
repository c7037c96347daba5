package com.cytavel.ads.dataservice

/** Where an ad view takes its data from. */
enum class Tactics {
    /** From the server only. */
    ReadNet,

    /** From the server, keeping the answer in the local cache. */
    ReadNetAndCache,

    /** From the local cache only. */
    ReadCache,

    /** From the cache, and from the server when the cache has none. */
    ReadCacheAndNet,

    /** From data the caller hands in (a partner's placeholder). */
    ReadPartner
}
