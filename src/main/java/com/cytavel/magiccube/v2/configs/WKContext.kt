package com.cytavel.magiccube.v2.configs

/**
 * Where a card is shown, as its dismiss and close bridges see it: the page or dialog around the card
 * (its scene), whose back listener closes it.
 */
class WKContext(private val sceneConfig: SceneConfig?) {

    /** The page or dialog around the card; null when its scene has no back listener. */
    fun getDialogProvider(): WKContext? = takeIf { sceneConfig?.backListener != null }

    fun getBackListener(): WKContext = this

    /** Closes the card's page or dialog. */
    fun onBack() {
        sceneConfig?.backListener?.close()
    }
}
