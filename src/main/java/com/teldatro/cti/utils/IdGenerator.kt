package com.teldatro.cti.utils

import java.util.UUID

/** The ids of CTI events and pages: each one new. */
object IdGenerator {
    fun generate(): String = UUID.randomUUID().toString()

    /** A page's id: its name and a new id. */
    fun generatePageId(pageName: String): String = pageName + "_" + generate()
}
