package com.cytavel.magiccube.v2.net.request

/**
 * The gateway facts a card's requests carry. The app's system code comes from the gateway's http
 * config, which is not in this build: none is known, and MagicCube keeps asking.
 */
class MagicRequest {
    fun getSystemCode(): String? = null
}
