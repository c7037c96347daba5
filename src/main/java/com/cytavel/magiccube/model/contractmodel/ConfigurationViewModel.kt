package com.cytavel.magiccube.model.contractmodel

/**
 * The document's "configuration" block.
 */
class ConfigurationViewModel {
    /** Whether the card's script gets onCreated/didAppear/didDisappear/onDestroy calls. */
    var jsLifecycle: Boolean = false
}
