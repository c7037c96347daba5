/*
 * Driver AB flags returned by getDriverTab. Because grayed() returns true, the grayed checks
 * reduce to hitchDriver and hitchOrder, and grayUser is not read here.
 */
package com.cytavel.atlas.business.portal.model.entity

data class DriverAbConfig(
    var grayUser: Boolean = false, var hitchDriver: Boolean = false, var hitchOrder: Boolean = false, var showDiscoverTab: Boolean = true
) {
    fun grayed(): Boolean {
        // Gray check is currently always on.
        return true
    }

    fun grayedDriver(): Boolean {
        return grayed() && hitchDriver
    }

    fun grayedDriverWithOrder(): Boolean {
        return grayed() && hitchOrder
    }
}
