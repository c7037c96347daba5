package com.cytavel.library.lego.helper

import android.content.Context

/**
 * 组件事件处理器接口
 */
interface ActionHandler {

    /**
     * 处理事件
     * @param context Context
     * @param code 事件参数
     * @param cls 事件参数
     * @param extra 额外参数
     * @return 是否处理了该事件
     */
    fun handleAction(context: Context, code: String, cls: String, extra: Any?): Boolean
}
