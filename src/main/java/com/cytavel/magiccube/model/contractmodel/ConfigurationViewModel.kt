package com.cytavel.magiccube.model.contractmodel

/**
 * The document's "configuration" block.
 */
class ConfigurationViewModel {
    /** Whether the card's script gets onCreated/didAppear/didDisappear/onDestroy calls. */
    var jsLifecycle: Boolean = false

    /** Images and animations to fetch before the card shows. */
    var preload: List<WKPreloadVM>? = null
}
