package com.cytavel.hb.web.hybridui.core

/**
 * @clazz NativeViewUpdateResult: 原生View更新的结果
 */
data class NativeViewUpdateResult(
    val success: Boolean,
    val data: String? = null,
    val msg: String? = null
)
