package com.teldatro.cti.annotation

/** A parameter of a target's method: the alias is its key in the event's functionParams. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventParams(val alias: String)
