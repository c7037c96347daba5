package com.cytavel.magiccube.v2

/** The name some hosts give the card load's callback. */
typealias MagicLoadListener = LoadCallback

/** The load callback of a card rendered inside another card's component (no result asked: both answers do nothing). */
typealias RenderCallback = LoadCallback

/** The name the pre-cashier's card container gives the card load's callback. */
typealias LoadListener = LoadCallback
