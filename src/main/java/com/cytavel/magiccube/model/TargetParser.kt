package com.cytavel.magiccube.model

import kotlin.reflect.KClass

/**
 * Names the parser object that reads a view model from its document node.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class TargetParser(val targetClazz: KClass<*>)
