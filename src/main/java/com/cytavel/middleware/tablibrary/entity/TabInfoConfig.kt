package com.cytavel.middleware.tablibrary.entity

/**
 * The guids of the configured tab guides that were already shown (TabInfoCache keeps it in prefs).
 */
data class TabInfoConfig(
    var guidList: MutableList<String>? = mutableListOf()
)
