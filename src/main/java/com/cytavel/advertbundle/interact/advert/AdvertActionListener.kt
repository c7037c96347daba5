package com.cytavel.advertbundle.interact.advert

/** The advert strategies' result listener: an AdvertListener (an error, or the advert ready to show). */
typealias AdvertActionListener = AdvertListener
