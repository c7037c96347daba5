package com.cytavel.platform.service.bottomtab

/**
 * Marker interface with no members; it declares nothing for implementations.
 */
interface BottomTabItem {

}
