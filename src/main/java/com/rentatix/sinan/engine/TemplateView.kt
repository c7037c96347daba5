package com.rentatix.sinan.engine

/** A template's view, made by the engine, to show. */
class TemplateView(private val displayable: Displayable) {
    fun show() {
        displayable.show()
    }
}
