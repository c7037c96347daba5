/*
 * Data holder with one mutable flag that starts out false.
 */
package com.cytavel.travel.service.services.nettips.model

data class TravelNetTipsInfo(
        var showStatus: Boolean = false
)
