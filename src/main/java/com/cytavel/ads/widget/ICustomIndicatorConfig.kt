package com.cytavel.ads.widget

/** An ad view that gives its banner's indicator settings. */
interface ICustomIndicatorConfig {
    fun getIndicatorConfig(): CustomIndicatorConfig?
}
