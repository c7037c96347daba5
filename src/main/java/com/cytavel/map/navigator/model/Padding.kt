/*
 * Immutable value of four integers, each defaulting to zero, compared by value.
 */
package com.cytavel.map.navigator.model

data class Padding(
    val l: Int = 0,
    val t: Int = 0,
    val r: Int = 0,
    val b: Int = 0
)
