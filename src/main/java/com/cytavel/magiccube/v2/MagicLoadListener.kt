package com.cytavel.magiccube.v2

/** The name some hosts give the card load's callback. */
typealias MagicLoadListener = LoadCallback
