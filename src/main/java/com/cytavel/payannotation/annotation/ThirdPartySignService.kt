package com.cytavel.payannotation.annotation

/**
 * 标记一个三方签约平台实现，name 为平台类型
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ThirdPartySignService(val name: String)
