package com.rentatix.sinan.engine

/** A survey template's model as its JSON text (what a page is handed and hands back to show it). */
class TemplateModelWrapper(val data: String)
