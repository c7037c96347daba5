package com.cytavel.magiccube.v2

/** Where a card load comes from, as its session reports name it. */
class RequestInfo(val scene: String, val subScene: String, val styleUrl: String)
