package com.cytavel.hb.web.hybridui

import android.content.Context
import com.cytavel.hb.web.hybridui.core.EventModel
import com.cytavel.hb.web.hybridui.core.HybridUiState
import com.cytavel.hb.web.hybridui.core.NativeViewProvider

/**
 * 用来管理混合UI
 */
interface ViewClientRegistry {
    /**
     * 获取能处理该容器的所有viewType
     */
    fun getViewTypes(context: Context,containerId:String): List<String>

    /**
     * 根据NativeViewFactory的name,获取对应的NativeViewFactory
     */
    fun getFactory(context: Context, viewType: String, containerId: String): NativeViewProvider?

    /**
     * 通知各个NativeViewProvider释放containerId对应的内容
     */
    fun release(containerId: String)

    /**
     * 上报各个回调的状态
     * @param state 回调状态：详见[HybridUiState]
     */
    fun reportState(traceId: String, pageId: String?, state : HybridUiState,
                    model: EventModel)
}
