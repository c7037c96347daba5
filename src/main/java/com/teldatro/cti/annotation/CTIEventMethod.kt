package com.teldatro.cti.annotation

/** A target's method that a function event calls: the alias is the event's functionName. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventMethod(val alias: String)
