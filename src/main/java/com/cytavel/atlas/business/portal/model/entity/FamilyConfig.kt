/*
 * Holds a tab visibility flag and an icon link; by default the tab is hidden and the link is an
 * empty string.
 */
package com.cytavel.atlas.business.portal.model.entity

data class FamilyConfig(
    var showTab: Boolean = false, var iconLink: String? = ""
) {
}
