package com.cytavel.ads.annotation

/** Marks an ad view's field that BaseAdView fills with its view model on creation. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindViewModel
