package com.cytavel.hb.web.hybridui.core

/**
 * hybridUi事件回调
 */
interface HybridUiListener {
    /**
     * 当状态变化时触发
     */
    fun onStateChanged(hybridUiData: HybridUiState, data: EventModel)
}
