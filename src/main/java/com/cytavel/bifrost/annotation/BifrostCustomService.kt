package com.cytavel.bifrost.annotation

/** Marks a mini-program embed view (a BaseEmbedView) with the embed type a page's tag names. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BifrostCustomService(val type: String)
