package com.cytavel.platform.service.bottomtab

/**
 * A bottom tab registered as a router service; isHit tells whether it is shown.
 */
interface BottomTabItem {
    fun isHit(): Boolean
}
