package com.cytavel.platform.service.common.miniprogram

/** Told the extMsg that a launched mini program hands back to the app. */
interface MiniProgramResultListener {
    fun onMiniProgramResult(extMsg: String?)
}
