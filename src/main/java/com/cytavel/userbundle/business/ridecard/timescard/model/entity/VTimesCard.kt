package com.cytavel.userbundle.business.ridecard.timescard.model.entity

/**
 * A times card the user owns: its status (0 in use, 1 not yet used, 2 on deposit), the rides left,
 * when it expires (seconds since the epoch) and whether a renewal package is on offer.
 */
data class VTimesCard(
    var status: Int = 0,
    var remainTimes: Int = 0,
    var expireDate: Long = 0,
    var isHavePackage: Boolean = false
)
