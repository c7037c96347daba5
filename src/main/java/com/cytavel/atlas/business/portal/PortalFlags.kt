/*
 * Process-wide switch read through getEnabled(); it starts true and nothing here changes it.
 */
package com.cytavel.atlas.business.portal

/**
 * Portal feature switch.
 */

object PortalFlags {
    private var enabled: Boolean = true

    fun getEnabled(): Boolean {
        return enabled
    }
}
