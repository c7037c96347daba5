/*
 * Landing-page callback whose openMiniProgram does nothing unless an implementer overrides it.
 */
package com.cytavel.ads.config

import android.content.Context

/**
 * 跳转落地页的回调
 */
interface IAdRouterHandler {

    fun openMiniProgram(
        context: Context,
        userName: String,
        path: String,
        miniProgramType: Int
    ) {

    }
}
