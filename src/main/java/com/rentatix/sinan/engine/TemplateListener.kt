package com.rentatix.sinan.engine

/** What TemplateManager.load tells of an event's template. */
abstract class TemplateListener {
    abstract fun onError(templateResult: TemplateResult)

    abstract fun onViewReady(templateView: TemplateView)

    /** The template's model; true when the listener takes it, so that no view is made. */
    abstract fun onModelReady(templateModelWrapper: TemplateModelWrapper): Boolean
}
