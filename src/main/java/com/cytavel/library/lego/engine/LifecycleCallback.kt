package com.cytavel.library.lego.engine

/**
 * 生命周期回调
 *
 * note 外部已不建议直接实现, 请使用 [ExtensionCallback] 或 [BaseEngineListener]
 */
@Deprecated(message = "外部已不建议单独实现, 请使用 [ExtensionCallback]")
interface LifecycleCallback {
    /**
     * Implementers must define all five methods; BaseEngineListener supplies empty defaults.
     */
    fun onCreate()
    fun onResume()
    fun onPause()
    fun onDestroy()
    fun onEvent(code: Int, message: String?)
}
