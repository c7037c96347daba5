package com.cytavel.magiccube.model.property

/**
 * Marks a view model field that its parser reads from the document key of the same name, as Int.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class IntProperty
