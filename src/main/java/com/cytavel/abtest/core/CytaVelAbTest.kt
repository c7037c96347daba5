package com.cytavel.abtest.core

/** The A/B lookups under the name some callers use. */
typealias CytaVelAbTest = AbTestManager
