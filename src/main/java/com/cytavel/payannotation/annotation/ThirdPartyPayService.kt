package com.cytavel.payannotation.annotation

/**
 * 标记一个三方支付平台实现，name 为平台类型（如 ALIPAY）
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ThirdPartyPayService(val name: String)
