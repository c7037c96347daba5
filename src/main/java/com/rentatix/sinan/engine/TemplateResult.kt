package com.rentatix.sinan.engine

/** A failed template load: the engine's code (-2 anti-fatigue, -3 bad template ...) and message. */
class TemplateResult(val code: Int, val message: String?)
