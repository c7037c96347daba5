package com.cytavel.magiccube.v2.click

/** Hands a card's method call (its name and arguments) on to where the card's methods run. */
interface MethodCallDispatcher {
    fun dispatchCall(methodName: String, args: List<Any?>?)
}
