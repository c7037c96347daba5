/*
 * Reads or writes widget attributes by name. Reading supports only "ellipsis" on a TextWidget, and
 * writing only a Boolean "visible" on a BaseWidget. Any other input returns null or does nothing.
 */
package com.cytavel.magiccube.parser.widget

/**
 * Widget属地获取设置
 */
object WidgetAttrHelper {

    fun getAttrWithWidget(widget: IWidget?, attr: String?): Any? {
        if (attr.isNullOrBlank()) {
            return null
        }
        widget ?: return null
        if (attr == "ellipsis" && widget is TextWidget) {
            return widget.getEllipsis()
        }
        return null
    }

    fun setAttrWitchWidget(widget: IWidget?, key: String, value: Any?) {
        widget ?: return
        value ?: return
        if (key == "visible") {
            if (widget is BaseWidget<*> && value is Boolean) {
                widget.setWidgetVisible(value)
            }
        }
    }
}
