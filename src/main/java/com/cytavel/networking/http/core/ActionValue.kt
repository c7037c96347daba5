package com.cytavel.networking.http.core

/**
 * Names the gateway action of a request class. The request converters and AutoWireImpl read it
 * at run time and put it in the request's "action" field.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActionValue(val value: String)
