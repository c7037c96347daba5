package com.teldatro.cti.utils

import java.util.UUID

/** The ids of CTI events: each one new. */
object IdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
