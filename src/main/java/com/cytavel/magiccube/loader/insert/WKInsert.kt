package com.cytavel.magiccube.loader.insert

/**
 * An insert that is shown once loaded and dismissed with a flag marking a close via the X button.
 */
interface WKInsert {
    fun show()
    fun setListener(listener: InsertListener)

    /**
     * @param followX：关闭按钮是否Follow X 键
     */
    fun dismiss(followX: Boolean)
}
