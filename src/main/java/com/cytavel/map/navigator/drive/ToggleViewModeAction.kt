package com.cytavel.map.navigator.drive

internal class ToggleViewModeAction(private val fragment: HLCarNaviFragment) : () -> Unit {
    override fun invoke() {
        // switches between view mode 2 and view mode 1
        val value = if (fragment.viewMode == 2) {
            1
        } else {
            2
        }
        fragment.applyViewMode(value)
    }
}
