/*
 * Reads a SafeMap's value as a Double, converting numbers directly and parsing other values from
 * their text, with null when parsing fails.
 */
package com.cytavel.magiccube.v2.data

internal class SafeMapDoubleGetter(private val owner:SafeMap):()->Double? {

    override fun invoke(): Double? {
        return when(owner.value){
            is Number -> SafeMap.toNumber(owner)?.toDouble()
            else -> owner.getString()?.toDoubleOrNull()
        }
    }

}
