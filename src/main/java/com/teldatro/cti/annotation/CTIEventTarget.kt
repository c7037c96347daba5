package com.teldatro.cti.annotation

/** A class whose instances take CTI function events: the alias is the events' targetName. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CTIEventTarget(val alias: String)
