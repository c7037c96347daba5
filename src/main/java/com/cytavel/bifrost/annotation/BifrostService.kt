package com.cytavel.bifrost.annotation

/**
 * Marks a mini-program bridge plugin (a BaseBiFrostPlugin) with the module name a page's "bifrost"
 * call names; BifrostBridgeManager finds the marked classes through BifrostJSBridgeServiceLoader.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BifrostService(val name: String)
