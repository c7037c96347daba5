package com.cytavel.thirdpartyauth.annotation

/**
 * Names a BasePlatform implementation ("ALIPAY", "CMCC", "MOBTECH"); ThirdPartyAuthApi finds the
 * platform of a name through it.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ThirdPartyAuthService(val name: String)
