/*
 * Switches the fragment into view mode 1 through applyViewMode.
 */
package com.cytavel.map.navigator.drive

internal fun HLCarNaviFragment.enterNaviMode() {
    applyViewMode(1)
}
